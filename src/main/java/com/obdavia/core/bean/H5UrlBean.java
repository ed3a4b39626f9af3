package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * Groups four URL entries. Each nested type has the same two string fields but is a distinct
 * class, so they are not interchangeable.
 */
public class H5UrlBean implements Serializable {

    public MangovUrlBean mangovUrl;
    public CommunityUrlBean communityUrl;
    public SchoolUrlBean schoolUrl;
    public ReferralUrlBean referralUrl;

    /**
     * The nested classes are static and Serializable, so the outer Serializable bean can serialize
     * its non-null entries.
     */
    public static class ReferralUrlBean implements Serializable {
        /**
         * The type Referral url bean.
         */

        public String service_url;
        public String service_remark;
    }

    public static class SchoolUrlBean implements Serializable {
        /**
         * The type School url bean.
         */

        public String service_url;
        public String service_remark;
    }

    public static class MangovUrlBean implements Serializable {
        /**
         * The type Mangov url bean.
         */

        public String service_url;
        public String service_remark;
    }

    public static class CommunityUrlBean implements Serializable {
        /**
         * The type Community url bean.
         */

        public String service_url;
        public String service_remark;
    }
}
