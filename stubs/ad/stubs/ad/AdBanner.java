/*
 * A centred white "AD" label on a fixed blue background.
 */
package stubs.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for an ad network's banner: the app names no ad SDK, so this plain bar marks where the
 * banner goes. It loads nothing and reaches no server.
 */
public class AdBanner extends TextView {

	public AdBanner(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff3f51b5);
		setPadding(0, 8, 0, 8);
	}
}
