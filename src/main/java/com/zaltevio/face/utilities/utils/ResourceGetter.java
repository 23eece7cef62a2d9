/*
 * Looks up Android resource values by name through reflection on a package's generated R class and
 * its nested classes. A failed lookup returns null or 0 instead of throwing.
 */
package com.zaltevio.face.utilities.utils;

import java.lang.reflect.Field;

public class ResourceGetter {
    private static final String TAG = "ResourceGetter";

    public static final <T> T getFieldFromStyleable(String packageName, String fieldName) {
        T resultField = null;
        Class<?> styleableClass;
        try {
            styleableClass = Class.forName(packageName + ".R$styleable");
            Field field = styleableClass.getField(fieldName);
            if (field != null) {
                // The cast to T is unchecked, so a wrong type argument fails only where the caller
                // uses the result.
                resultField = (T) (field.get(null));
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "failed to get resource by id", e);
        }

        return resultField;
    }

    public static int getResourceIdByName(String packageName, String className, String name) {

        int id = 0;
        Class<?> r = null;
        try {
            String rPackage = packageName + ".R";
            r = Class.forName(rPackage);
            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names look like "com.example.R$drawable"; the part after the dollar
                // sign is compared with className.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];

                    break;
                }
            }

            if (desireClass != null) {
                // The field is static, so the object passed to getInt is ignored; id stays 0 when
                // the class or field is not found.
                id = desireClass.getField(name).getInt(desireClass);
            }
        } catch (ClassNotFoundException | SecurityException | IllegalAccessException
                | NoSuchFieldException | IllegalArgumentException e) {
            LogUtil.e(TAG, "failed to get resource by id", e);
        }

        return id;
    }
}
