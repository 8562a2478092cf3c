// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
// A share opens the device's SMS composer with the text and link.
package cn.sharesdk.framework;

import android.content.Intent;
import android.net.Uri;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }

    @Override
    public void share(ShareParams params) {
        handOver(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                .putExtra("sms_body", join(params.getText(), params.getUrl())));
    }
}
