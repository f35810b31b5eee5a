package app.constants;

/**
 * Request tags of the demand-response calls. The tag a request is sent with comes back with its
 * reply: DemandResponseParser picks the parse by it and DemandResponseFragment routes the result by
 * it, so each call has its own tag.
 */
public final class ResponseTags {
    public static final ResponseTagSet TAGS = new ResponseTagSet();

    private ResponseTags() {
    }

    public static final class ResponseTagSet {
        private final String drGridTag = "DR_GRID_DATA";
        private final String drEventTag = "DR_EVENT_DATA";
        private final String summaryTag = "DR_SUMMARY_DATA";
        private final String emptyTag = "DR_EVENT_OPT_IN_OUT";

        private ResponseTagSet() {
        }

        /** Grid data of mode 1 (upcoming events, with the opt-in switch). */
        public String getDrGridTag() {
            return drGridTag;
        }

        /** Grid data of mode 2 (event list). */
        public String getDrEventTag() {
            return drEventTag;
        }

        /** Grid data of mode 3 (savings summary). */
        public String getSummaryTag() {
            return summaryTag;
        }

        /** The opt-in/opt-out reply, which carries no data. */
        public String getEmptyTag() {
            return emptyTag;
        }
    }
}
