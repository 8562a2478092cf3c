package hlhj.fhp.burst.bean;

import java.util.List;

/**
 * Reply of the burst list: each item's comments and the banner adverts.
 */
public class BurstListBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BannerBean> banner;
        private List<ListBean> list;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One burst: its text, image URLs and comments.
         */
        public static class ListBean {

            private String content;
            private List<String> images;
            private List<CommentBean> comment;

            public String getContent() {
                return content;
            }

            public List<String> getImages() {
                return images;
            }

            public List<CommentBean> getComment() {
                return comment;
            }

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
