package hlhj.fhp.burst.bean;

/**
 * Reply of the member's own bursts, with their comments.
 */
public class MyBurstBean {

    public static class DataBean {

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
}
