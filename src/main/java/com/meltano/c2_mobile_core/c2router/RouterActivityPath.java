/*
 * Holds the route path strings for Activity pages, one nested class per group.
 */
package com.meltano.c2_mobile_core.c2router;

public class RouterActivityPath {

    public static class Main{
        /**
         * Each public path joins its group prefix with a page name, so PAGER_MAIN is "/main/Main".
         */
        private static final String MAIN = "/main";
        public static final String PAGER_MAIN = MAIN + "/Main";
    }

    public static class Micro{
        private static final String MICRO = "/micro";
        public static final String PAGER_CONTAINER = MICRO + "/Container";
    }

    public static class Auth{
        private static final String AUTH = "/auth";
        public static final String PAGER_LOGIN = AUTH + "/Login";
    }



}
