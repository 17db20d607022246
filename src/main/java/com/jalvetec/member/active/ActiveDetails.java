/*
 * Shapes a details reply into an activity part and a store part, each a plain set of public
 * fields.
 */
package com.jalvetec.member.active;

public class ActiveDetails {
    public Active activiteInfo;
    public Store storeInfo;

    /**
     * This nested Active hides the package's top-level Active inside ActiveDetails.
     */
    class Active {
        public String activiteId;
        public String activiteName;
        public String activiteCount;
        public String activiteEndTime;
        public String notes;
    }

    class Store {
        public String storeId;
        public String storeName;
        public String storeImg;
        public Double score;
        public String address;
        public String distance;
        public String openTime;
        public String closeTime;
        public String tel;
        public String lat;
        public String lon;
    }
}
