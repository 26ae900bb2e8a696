/*
 * Orders JSONObjects in ascending order of their integer "index" field, for use in sorting.
 */
package com.prirevo.gamepad.service.configmanager;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonIndexComparator implements Comparator {
    final ConfigSyncManager owner;

    JsonIndexComparator(final ConfigSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(final Object item1, final Object item2) {
        return compareIndex((JSONObject) item1, (JSONObject) item2);
    }

    /**
     * A missing or non-integer index makes the pair compare equal. For example, indexes 3 and 1
     * give 1, while {} against any object gives 0.
     */
    private static int compareIndex(final JSONObject json1, final JSONObject json2) {
        try {
            int index1 = json1.getInt("index");
            int index2 = json2.getInt("index");
            if (index1 > index2) {
                return 1;
            } else if (index1 < index2) {
                return -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
