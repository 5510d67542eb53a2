/*
 * Dialog that shows one message from toast_layout. Content and type are fixed at construction and
 * applied in onCreate: the text is black only when type is "yes" and red for any other value,
 * including null.
 */
package cn.com.jalrenia.happystudypark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.jalrenia.happystudypark.R;

public class ToastDialog extends Dialog {

	public String content;
	public Context context;
	public String type;// type：yes，no

	public ToastDialog(Context context, int theme, String content, String type) {
		super(context, theme);
		this.context = context;
		this.content = content;
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast_layout);
		TextView contentTV = (TextView) this.findViewById(R.id.toast_text);
		contentTV.setText(content);
		if ("yes".equals(type)) {
			contentTV.setTextColor(Color.BLACK);
		} else {
			contentTV.setTextColor(Color.RED);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
