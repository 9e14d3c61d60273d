/*
 * Holds the route path string for the main service, "/service/Main".
 */
package com.meltano.c2_mobile_core.c2router;

public class RouterServicePath {

    public static class Main{
        private static final String SERVICE = "/service";
        public static final String SERVICE_MAIN = SERVICE + "/Main";
    }

}
