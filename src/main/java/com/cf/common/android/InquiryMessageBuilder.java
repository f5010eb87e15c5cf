/*
 * Derives short numeric codes from the device's hashed UUID, and loads a message template from
 * resources at construction. verifyCode compares a given number with the code derived from this
 * device's id.
 */
package com.cf.common.android;

import android.content.Context;
import android.text.TextUtils;

public class InquiryMessageBuilder {

    private static final String lineSeparator = System.getProperty("line.separator");
    private final String inquiryTemplateMessage;
    private DeviceUuid uuidSource = null;

    public InquiryMessageBuilder(Context ctx, DeviceUuid dUuidSrc) {
        inquiryTemplateMessage  = ctx.getString(StringIds.inquiry_template_message);
        this.uuidSource = dUuidSrc;
    }

    public String getUuid () {
        String uuid = "";
        try {
            uuid = uuidSource.getHashedUuid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public boolean verifyCode (int appId, int requiredLength) {

        String uuid = getUuid();
        // getUuid gives "" when the id cannot be read; no code matches then.
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        // Takes hex digits 0, 6, 11 and 16 of the MD5 hex string as one base-16 number from 0 to
        // 65535. For example, digits a, 0, 1 and f give 0xa01f, which is 40991.
        String num = uuid.substring(0, 1)
                   + uuid.substring(6, 7)
                   + uuid.substring(11, 12)
                   + uuid.substring(16, 17);

        int intUuid = Integer.parseInt(num, 16);
        String str = String.valueOf(intUuid);

        try {
            if (!TextUtils.isEmpty(str)) {
                // Keeps only the leading requiredLength decimal digits. With 40991 and a length of
                // 3 the code becomes 409. Shorter values are compared whole.
                if (str.length() > requiredLength) {
                    str = str.substring(0, requiredLength);
                    intUuid = Integer.parseInt(str, 10);
                }
            }

        } catch (IndexOutOfBoundsException e) {
            // 無視
        }

        return (intUuid == appId) ? true : false;
    }

}
