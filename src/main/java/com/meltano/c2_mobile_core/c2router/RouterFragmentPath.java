/*
 * Holds the route path strings for Fragment pages, each built as a private group prefix plus a
 * page name.
 */
package com.meltano.c2_mobile_core.c2router;

/**
 * Fragment路由
 */

public class RouterFragmentPath {


    public static class Home{
        private static final String HOME = "/home";
        public static final String PAGER_HOME = HOME + "/Home";
    }


    public static class MINE{
        private static final String MINE = "/mine";
        public static final String PAGER_MINE = MINE + "/Mine";
    }


    public static class Msg{
        private static final String MSG = "/msg";
        /**
         * Unlike the others, this path has three segments and resolves to "/msg/msg/Msg".
         */
        public static final String PAGER_MSG = MSG + "/msg" + "/Msg";
    }

    public static class Work{
        private static final String WORK = "/work";
        public static final String PAGER_WORK = WORK + "/Work";
    }


}
