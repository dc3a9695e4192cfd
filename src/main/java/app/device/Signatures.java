package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 签名校验
 */
public class Signatures {

    /**
     * 应用签名证书的MD5(十六进制)与md5相同才通过
     */
    public static boolean verifySignature(Context ctx, String md5) {
        if (md5 == null) return false;

        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);

            if (info.signatures == null) return false;

            for (Signature signature : info.signatures) {
                if (md5.equalsIgnoreCase(toMd5(signature.toByteArray()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return false;
    }

    private static String toMd5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();

        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }

        return sb.toString();
    }
}
