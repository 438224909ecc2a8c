/*
 * Produces one Gson whose exclusion strategy decides per field, by declaring class, name and
 * declared type, whether the field is serialized; toJson and fromJson both go through that
 * instance. The same rules apply in both directions, so a skipped field is neither written nor
 * read back and keeps its Java default on import.
 */
package com.talsazo.utility.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson for the LitePal beans (template export, backup, QR code). Left out:
 * - the fields LitePalSupport keeps for itself (e.g. baseObjId): an imported bean must save() as a
 *   new row, not update the row it came from;
 * - thumbnails (byte[] thumbnail): they are rebuilt after an import and would not fit a QR code;
 * - a reference back to the owning bean (e.g. TemplateDetail.template inside
 *   Template.templateDetails): the owner is the enclosing object, and the importer sets it again.
 * Lists such as Template.templateDetails are written and read like any other field, so an
 * imported Template holds its details in getTemplateDetails_local().
 */
public class MyLitepalGson {

    public Gson gson;

    public MyLitepalGson() {
        gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Matches every field declared in a LitePal class by package name,
                        // whatever subclass of it the bean is.
                        if (f.getDeclaringClass().getName().startsWith("org.litepal.")) {
                            return true;
                        }
                        // Both the name and the type must match: a field named thumbnail of
                        // another type is still kept.
                        if (f.getName().equals("thumbnail") && f.getDeclaredClass() == byte[].class) {
                            return true;
                        }
                        // The declared class of a List field is List itself, so a list of beans
                        // passes while a direct bean reference is skipped.
                        return isLitePalBean(f.getDeclaredClass());
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    public static boolean isLitePalBean(Class<?> clazz) {
        // Starts at the superclass, so LitePalSupport itself counts as no bean; a class whose
        // parent extends LitePalSupport returns true on the second step.
        for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals("org.litepal.crud.LitePalSupport")) {
                return true;
            }
        }
        return false;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * Returns null for null or empty text, and for text that is not JSON of that type.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonParseException e) {
            LogUtils.d("not JSON of " + typeOfT + ": " + e.getMessage());
            return null;
        }
    }
}
