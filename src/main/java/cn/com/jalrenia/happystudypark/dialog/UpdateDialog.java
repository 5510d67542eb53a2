package cn.com.jalrenia.happystudypark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.util.T;

/**
 * Offers two ways to get a newer build: one button opens an app-market details page through a
 * chooser, the other opens the channel address the server sent. Either path, once the activity
 * starts, dismisses the dialog, stops MusicService and kills the process, so the app closes as the
 * target opens. If starting the activity throws, the remaining steps are skipped, the dialog stays
 * open, and T.customToast is called with the install-market message and type "no".
 */
public class UpdateDialog extends Dialog {

	public String content;
	public String channel;
	public Context context;
	public Handler handler;

	public UpdateDialog(Context context, int theme, String content,
			String channel) {
		super(context, theme);
		this.context = context;
		this.content = content;
		this.channel = channel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		TextView contentTV = (TextView) this
				.findViewById(R.id.dialog_confirm_content);
		contentTV.setText(content);

		Button marketButton = (Button) this
				.findViewById(R.id.dialog_update_market);
		marketButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri
							.parse("market://details?id=cn.com.jalrenia.zhaozhaole"));
					Intent chooser = Intent.createChooser(i,
							context.getString(R.string.dialog_msg_download_market));
					// If this throws, dismiss, stopService and killProcess are all skipped and the
					// catch below runs.
					context.startActivity(chooser);
					UpdateDialog.this.dismiss();
					Intent intent = new Intent(context, MusicService.class);
					context.stopService(intent);//为了杀掉服务
					// Kept last because no statement after it runs once the process is gone.
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					T.customToast(context, context
							.getString(R.string.dialog_msg_installmarket),
							1000, "no");
				}
			}
		});
		Button webpageButton = (Button) this
				.findViewById(R.id.dialog_update_webpage);
		webpageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// channel is passed through exactly as the server sent it; a null value makes
					// Uri.parse throw, which also lands in the catch.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(channel)));
					UpdateDialog.this.dismiss();
					Intent intent = new Intent(context, MusicService.class);
					context.stopService(intent);//为了杀掉服务
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					T.customToast(context, context
							.getString(R.string.dialog_msg_installmarket),
							1000, "no");
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
