/*
 * Maps fixed string keys to drawable resource ids in one static map shared by the whole process.
 * registerDrawables must run before lookups. Calling it again just rewrites the same entries, so
 * nothing is duplicated.
 */
package me.frankly.util;

import java.util.HashMap;

import me.frankly.R;

public class CatDrawableRegistry {

    private static HashMap<String, Integer> drawableIds = new HashMap<>();

    public static void registerDrawables() {
        drawableIds.put("0776ddbf01af4ba7a8a7b648d4343238", R.drawable.cat_0776ddbf01af4ba7a8a7b648d4343238);
        drawableIds.put("72a7d4108be3474ebfa0ab9ecce591b1", R.drawable.cat_72a7d4108be3474ebfa0ab9ecce591b1);
        drawableIds.put("7edfb48dd800407c8b1d3ec4b1c17633", R.drawable.cat_7edfb48dd800407c8b1d3ec4b1c17633);
        drawableIds.put("75305a995b8f43b680d3323c39369f5f", R.drawable.cat_75305a995b8f43b680d3323c39369f5f);
        drawableIds.put("7c3a479d75ce46dda41167f57ca8d9cd", R.drawable.cat_7c3a479d75ce46dda41167f57ca8d9cd);
        drawableIds.put("9e0d359c04f8421d94c85a56813a62b2", R.drawable.cat_9e0d359c04f8421d94c85a56813a62b2);
        drawableIds.put("cf0adc671a964c26bbe5aeaf78bf0c6b", R.drawable.cat_cf0adc671a964c26bbe5aeaf78bf0c6b);
        drawableIds.put("3952cf7403a84877a49a5415c95afaf6", R.drawable.cat_3952cf7403a84877a49a5415c95afaf6);
        drawableIds.put("396290c922df4176b1625677370c1b6b", R.drawable.cat_396290c922df4176b1625677370c1b6b);
        drawableIds.put("d8f7f895c5084eaf8487601a5621fc0b", R.drawable.cat_d8f7f895c5084eaf8487601a5621fc0b);
        drawableIds.put("19ff1a7507ea44aebb9eedd36df144c3", R.drawable.cat_19ff1a7507ea44aebb9eedd36df144c3);
        drawableIds.put("f37c16fb352544748a9915b12c2b574c", R.drawable.cat_f37c16fb352544748a9915b12c2b574c);
        drawableIds.put("76dd59d4e59f465494eaedca69e0ec61", R.drawable.cat_76dd59d4e59f465494eaedca69e0ec61);
        drawableIds.put("9dc2d14f132f4d29a0936823f91fb99d", R.drawable.cat_9dc2d14f132f4d29a0936823f91fb99d);
    }

    /**
     * Returns null for an unknown key or before registration, so unboxing the result to int would
     * throw.
     */
    public static Integer getDrawableId(String catId) {
        return drawableIds.get(catId);
    }
}
