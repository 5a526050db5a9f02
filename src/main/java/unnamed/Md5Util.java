/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if hashing throws.
 * The string is encoded with the platform default charset.
 */
package unnamed;

import com.talmelix.kaoyanword.WordApplication;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String value) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(value.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < bytes.length; ++i) {
                int val = bytes[i];
                // Java bytes are signed, so this maps them back to 0..255; for example, -1 becomes
                // 255 and prints as "ff".
                if (val < 0) {
                    val += 256;
                }
                // Pads values below 16 so each byte yields exactly two characters; for example, 10
                // becomes "0a" rather than "a".
                if (val < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(val));
            }
            return stringBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        return null;
    }
}
