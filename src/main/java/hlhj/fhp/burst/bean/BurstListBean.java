package hlhj.fhp.burst.bean;

/**
 * Reply of the burst list: each item's comments and the banner adverts.
 */
public class BurstListBean {

    public static class DataBean {

        public static class ListBean {

            /**
             * One comment: member_* wrote it (empty for a top-level comment), replying to
             * one_member_*; nicknames are preferred over names when set.
             */
            public static class CommentBean {
                private String member_name;
                private String member_nickname;
                private String one_member_name;
                private String one_member_nickname;
                private String content;

                public String getMember_name() {
                    return member_name;
                }

                public String getMember_nickname() {
                    return member_nickname;
                }

                public String getOne_member_name() {
                    return one_member_name;
                }

                public String getOne_member_nickname() {
                    return one_member_nickname;
                }

                public String getContent() {
                    return content;
                }
            }
        }

        /**
         * One banner advert; banner_img is relative to Contents.PUBLICK_URL.
         */
        public static class BannerBean {
            private String banner_img;

            public String getBanner_img() {
                return banner_img;
            }
        }
    }
}
