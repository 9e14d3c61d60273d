// Stand-in for the androidx.databinding runtime (not served on Maven Central): the component type passed to
// bindings. No binding adapter in this app needs one, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
