/*
 * Stand-in for ONE store IAP's IapEnum (com.onestore.iap.api): the in-app product type.
 */
package com.onestore.iap.api;

public class IapEnum {
    public enum ProductType {
        IN_APP("inapp");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
