/*
 * Keeps a per-installation random UUID persisted through UuidPreferences. The first call generates
 * a UUID, encodes it according to mode, and saves it; later calls load and decode the stored
 * value. Mode 0 stores plain text, and mode 1 stores Blowfish-encrypted hex under the given key.
 * getHashedUuid returns the MD5 digest of that id as hex.
 */
package com.cf.common.android;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUuid {

    private UuidPreferences uuidStore = null;
    private int mode = 0;
    private String key = "";

    public DeviceUuid(Context ctx, int mode, String key) {
        this.mode = mode;
        this.key = key;
        uuidStore = new UuidPreferences(ctx);
    }

    public String getUuid() {
        try {
            String uuid;
            String raw = uuidStore.loadUuid();
            // An empty stored value means nothing was saved yet or the store was cleared, so a
            // fresh UUID is generated and saved.
            if (!"".equals(raw)) {
                uuid = decodeUuid(raw);
            } else {
                uuid = generateUuid();
                raw = encodeUuid(uuid);
                // A failed save surfaces as an exception rather than returning an id that was not
                // persisted.
                if (!uuidStore.saveUuid(raw)) {
                    throw new Exception("uuid Saved error.");
                }
            }
            return uuid;
        } catch (Throwable t) {
            // 検査例外を宣言せずにそのまま投げ直す
            throw sneakyThrow(t);
        }
    }

    public String getHashedUuid() throws NoSuchAlgorithmException {
        String uuid = getUuid();
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(uuid.getBytes());
        return HexCodec.toHex(md5.digest());
    }

    /**
     * Any mode other than 0 or 1, or an encryption failure, yields an empty string. An empty saved
     * value makes the next call generate a new UUID again.
     */
    private String encodeUuid(String uuid) {
        switch (mode) {
        case 0:
            return uuid;
        default:
            return "";
        case 1:
            try {
                byte enc[] = BlowfishCipher.encrypt(key, uuid);
                return HexCodec.toHex(enc);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    private String decodeUuid(String encoded) {
        switch (mode) {
        case 0:
            return encoded;
        default:
            return "";
        case 1:
            try {
                byte dec[] = HexCodec.fromHex(encoded);
                return BlowfishCipher.decrypt(key, dec);
            } catch (Exception e) {
                uuidStore.clear2();//decrypt に失敗したらUUID自体をクリアしてしまう
                e.printStackTrace();
                return "";
            }
        }
    }

    private String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Only refreshes the stored last-update time; the saved UUID is left in place.
     */
    public void clearUuid() {
        uuidStore.touchUpdateTime();
    }

    /**
     * Casting to the inferred type parameter lets a checked exception propagate without a throws
     * clause. It always throws, and the return type only lets callers write 'throw
     * sneakyThrow(t)'.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
