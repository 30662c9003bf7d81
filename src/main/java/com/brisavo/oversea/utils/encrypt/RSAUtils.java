/*
 * Turns text into RSA cipher text and back with a matching key pair held as Base64 DER strings.
 * rsaEncode encrypts the UTF-8 bytes with the X.509 public key and Base64-encodes the result;
 * rsaDecode Base64-decodes, decrypts with the PKCS#8 private key and reads UTF-8. Text made by
 * rsaEncode therefore decodes only with the private key kept here. Both keys are parsed again on
 * every call.
 */
package com.brisavo.oversea.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Keeps saved passwords as RSA text (RSA/ECB/PKCS1Padding, 2048-bit key pair fixed in the SDK,
 * Base64 without line breaks). Null or empty text gives "", as does text that does not decode.
 */
public class RSAUtils {
    /**
     * ECB over a single block: the whole plain text must fit one RSA block, which PKCS#1 padding
     * caps at the key's size in bytes minus 11.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    // X.509 public key
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1+izCLNK5dQ1XbkAZUwUhEHyWKtGeg/wtUor+5hOP0vg" +
            "vug1bfm2pYSKb5WtVvS1ebrKemlHfc9O9UP3qwPk4FvqXYje5bFeYNIP+zIMCq5xI04HL2BNYT2+J/c6Szt8s4Qf" +
            "aurRdBss8cgcpzXZpdnkdOEkv6Ui7knuhDMH/5QEwJzxojGtbMS+oS18/uNsGI9nnhGLCjfD1AnHR9zinyehOQlK" +
            "SZrInHht0F68NOTdm6iEMlWLwMT3uIs6qmkGWt1RYwPA2Th+8TGLvVB7ngd1LVHqPQ23aQkV19JVYmT/aTKgAhg6" +
            "zy7egb93uDjafwlRAxpTr0Vh0LoF5sL/0QIDAQAB";

    // PKCS#8 private key
    private static final String PRIVATE_KEY =
            "MIIEmDIHTLQHLniijiqU2f5APLCUKLOYJIiiapGbNzCRGwAWRLKO6IZHo6ik4IMaxYWgCUSJItFJu4U4H/V4Sbu1" +
            "mE4/O+U+8QMf+viheNmppn6A8NK2eqi5rBw2l724O/xkT+UnO+ijeT7cnQ1p1l/2BusMweSaIzxfVS9gXp7v1urN" +
            "O3yzoA6r6vC1SygjkQgbZhvu8cZ53QS/zOOzCm8ODyx/gCNTzDBeEz2isM0cHEs+61zPu3tfRZvLA1VHUxlO2EDc" +
            "J6E5ENgBqfrwzI7VElg56A0anLTkGTiSrYd0bntqtOWh4RHaQ3SLNF3zOWu2LDxaU1JoNsc6BrcpOSMA2nLoPN1s" +
            "MqACYXcHPv0Rm9c7YVk/WEOJHpNyKQXUadOvon/ZEoEOQBMFznIMAq9DASEPZyXc0W0DFe6uiWrr2VgFvxah2Ool" +
            "Yst3ktjEfTgFRI2/qmO6zGoHHkR4vHfaDX42c2WRjoVPyu3EkReAigHNfn96wtl1zLa3os+63qOQbyNg9qqCtlRg" +
            "1q7muEmKEn4bkaazHJfc9XaGsPzLKWqxO11vMiQ9Y/9qboMs+AQj2oah1SekFGaC17kfSse7gGsmC12ZTrAKL89K" +
            "Zjw7gfB6TMnfwjsTu3BEZm6XLigeH+ZO7fqnK/Dfx5/y1G03XT2HILlYgFIkygnRpoXO8A/0dzciZhNZrcsllcd4" +
            "4CIBZtBwbGm9LF6ZuLUb8l0tu1TG0VOushQgxXC/OGATpMOjOe1p8B0ucobme6fE3qpBRSAYExHDarZvoXDLPO5Z" +
            "Dv/4rqjIE5jg/FEq4qZVYTVqW51dQ0iBY1XMPn85v+CP68zBZ3yK/rIF3Bqz2JT1l3D3qJhW3QybBHvhf/sOTTaQ" +
            "obNSAT/x4/oiMknwqNjpeK1eaX3EJygew0uGW4BJFqEKzTTtVLyhWRcCfjgQOnsFAejoE7Dod1CHgt0VILZYOCpx" +
            "MkEii53WViHUGdhxImbBlWIw6TCbU9a2CH7R9lg0H3XqfDSDQ3z1QT47vZurZEAfdD9QqJ/MjNhDw/0ivyURYs0J" +
            "TFSvRlO+q0M41rZ2dQgdBuUjgAg/wb5E90OEFf62RvQEiPCEimFvF2Ni88j+KWjVRfOR1R0E0xT3m+znRp9Vn9yy" +
            "6AGVhgIkKFRRvT5xtqphvAnk3SCYcac/9tkFSHwY6Afq79yPbb86uWaLLND99QbqyNWteZ/Iaj1zNSy8aZa6g9bT" +
            "lJbEio4XabfInFFX3D+BQz1T9nHvUQFflGfNe8jzHQHKePJCPyIRRtawkPjBJINYB9/ApVIUxffiQTLla70NtGSO" +
            "IlROZ45YqBf9cvgX8GgzoVphRyIj9G6pR6eDZcOkn2jGbXdA5ksVs7HNeyfT+1NavQ0RkGVLhhRGCYgD701rY5Y8" +
            "qfqGst3GKql1OGazkpSjJtyuI1Bu1rZWBB4SoJXeApGOGErEP/LnzMApVrN/TZe5kEfFjfJuBHvjyakGeDtXYSCX" +
            "ay1/5o4+4yyFj4KWqqAfOw3Z/4PYKkoakTOcg03Jy8pi324S+zlgUOXyGbjuOA9DGGipaG0QMajY+xYXrYYErwJG" +
            "i1M/FkOXeDdtwEUSOOPS4Sp0QuURBvQTYC3h2Sm=";

    public static String rsaEncode(String plain) {
        // Empty plain text comes back as "" without encrypting, and rsaDecode maps "" to "", so
        // the pair still round-trips.
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey());
            // PKCS#1 padding is random, so the same password encrypts to different text on each
            // call; compare by decoding, not by cipher text.
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("rsa encode failed", e);
        }
    }

    public static String rsaDecode(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey());
            // Bad Base64, a wrong key and bad padding all end in the catch below.
            byte[] out = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure becomes "", so callers cannot tell a decode failure from an empty
            // saved password.
            return "";
        }
    }

    private static PublicKey publicKey() throws Exception {
        // X509EncodedKeySpec expects a DER SubjectPublicKeyInfo, so the constant must hold exactly
        // that after Base64 decoding.
        byte[] der = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    private static PrivateKey privateKey() throws Exception {
        // PKCS8EncodedKeySpec likewise expects a DER PrivateKeyInfo; if this constant does not
        // parse, every rsaDecode gives "".
        byte[] der = Base64.decode(PRIVATE_KEY, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }
}
