// Stands in for the host platform: resource texts. There are no translations, so the given text
// is returned; loadResFormat fills %1, %2, ... from the arguments.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resId, String resGroup) {
        return text;
    }

    public static String loadResFormat(String text, String resId, String resGroup, Object... args) {
        if (text == null) {
            return null;
        }
        String s = text;
        for (int i = args.length; i >= 1; i--) {
            s = s.replace("%" + i, String.valueOf(args[i - 1]));
        }
        return s;
    }
}
