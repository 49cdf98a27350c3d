// Stand-in for the Google Analytics hit builders: each keeps its values in a Map that build() returns.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The set method here is package-private and turns any Object into a String with String.valueOf,
 * while the real SDK's set is public and takes only strings.
 */
public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> map = new HashMap<>();

        @SuppressWarnings("unchecked")
        T set(String key, Object value) {
            map.put(key, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() { return new HashMap<>(map); }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() { set("&t", "screenview"); }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() { set("&t", "transaction"); }

        public TransactionBuilder setTransactionId(String id) { return set("&ti", id); }

        public TransactionBuilder setAffiliation(String affiliation) { return set("&ta", affiliation); }

        public TransactionBuilder setRevenue(double revenue) { return set("&tr", revenue); }

        public TransactionBuilder setTax(double tax) { return set("&tt", tax); }

        public TransactionBuilder setShipping(double shipping) { return set("&ts", shipping); }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() { set("&t", "item"); }

        public ItemBuilder setTransactionId(String id) { return set("&ti", id); }

        public ItemBuilder setName(String name) { return set("&in", name); }

        public ItemBuilder setSku(String sku) { return set("&ic", sku); }

        public ItemBuilder setPrice(double price) { return set("&ip", price); }

        public ItemBuilder setQuantity(long quantity) { return set("&iq", quantity); }
    }
}
