/*
 * Shows a themed one-button popup with a title, a message, a remote-config image and an optional
 * close button. The constructor only stores the values. showPopup inflates the custom_popup
 * layout, fills it through createView and builds a separate support AlertDialog around that view.
 * It then wires the callbacks and shows that dialog. The context must be a SoftBaseActivity,
 * because both methods cast it to read the ThemesManager colours. DialogClick tells the caller
 * whether the main button was pressed or the dialog was cancelled.
 */
package it.fenlenex.softhub.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;

public class AlertPopupCustom extends AlertDialog {
    private TextView txt_popup_title;
    private TextView txt_popup_message;
    private ImageView img;
    private TextView txt_popup_txt_btn;
    private Context ctx;
    private String title;
    private String message;
    private String btn_txt;
    private String firebaseImgKey;
    private ImageView topLeftImg;
    private ImageView bttRightImg;
    private int drawableImg;
    private DialogClick dialogClick;
    private FloatingActionButton fabClose;
    private boolean isCancelable;


    /**
     * drawableImg and firebaseImgKey are passed together to the remote-config image loader for the
     * main image. isCancelable controls both back/outside cancelling and whether the close button
     * is shown.
     */
    public AlertPopupCustom(Context act, DialogClick dialogClick, String title, String message, String btn_txt, String firebaseImgKey, int drawableImg, boolean isCancelable) {
        super(act);
        this.isCancelable = isCancelable;
        this.ctx = act;
        this.dialogClick = dialogClick;
        this.title = title;
        this.message = message;
        this.btn_txt = btn_txt;
        this.drawableImg = drawableImg;
        this.firebaseImgKey = firebaseImgKey;
    }

    public void showPopup() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ctx);
        // The view is inflated with this instance's inflater, but it is shown in the builder's
        // dialog, not in this AlertDialog.
        final View view = getLayoutInflater().inflate(R.layout.custom_popup, null);
        builder.setView(view);

        builder.setCancelable(isCancelable);
        // createView must run before the listener wiring below, because it is the only place that
        // assigns fabClose.
        createView(view);
        final android.support.v7.app.AlertDialog dialog = builder.create();

        if(dialog.getWindow() != null) {
            // A transparent window lets the rounded shapes of the custom layout show without the
            // default dialog frame behind them.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_popup_button);
        // The cast assumes the button's background in the layout is a shape drawable. The stroke
        // is then tinted with the theme's light primary.
        GradientDrawable drawable = (GradientDrawable) layout.getBackground();
        drawable.setStroke(ctx.getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), (((SoftBaseActivity)ctx).getThemesManager().getPrimaryColorLight()));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback runs before the dialog closes.
                dialogClick.onClickDialogButtom();
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // This fires only on a real cancel, such as back or a tap outside when cancelable.
                // A plain dismiss() does not trigger it.
                dialogClick.onCancelDialogButtom();
            }
        });

        fabClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing through this button dismisses without calling either DialogClick method.
                dialog.dismiss();
            }
        });

        // This repeats the builder setting on the dialog that was actually created.
        dialog.setCancelable(isCancelable);


        dialog.show();
    }


    private void createView(View view) {
        txt_popup_title = (TextView) view.findViewById(R.id.txt_popup_title);
        // The title colour comes from the activity's ThemesManager, so the cast fails with
        // ClassCastException for any other Context.
        txt_popup_title.setTextColor(((SoftBaseActivity)ctx).getThemesManager().getPrimaryColorDark());
        txt_popup_message = (TextView) view.findViewById(R.id.txt_popup_message);
        img = (ImageView) view.findViewById(R.id.img_popup);
        txt_popup_txt_btn = (TextView) view.findViewById(R.id.txt_popup_txt_button);
        topLeftImg = view.findViewById(R.id.alert_pp_img_top_left);
        bttRightImg = view.findViewById(R.id.alert_pp_img_btt_rgh) ;
        // Both corner decorations use the same loader as the main image, with 0 as the last
        // argument.
        GlobalApplication.getRemoteConfigImageViewChaced(topLeftImg, "ic_vischio_top_left", 0);
        GlobalApplication.getRemoteConfigImageViewChaced(bttRightImg, "ic_vischio_bottom_right", 0);
        txt_popup_title.setText(title);
        txt_popup_message.setText(message);
        GlobalApplication.getRemoteConfigImageViewChaced(img, firebaseImgKey, drawableImg);
        txt_popup_txt_btn.setText(btn_txt);
        fabClose = view.findViewById(R.id.fab_close_dialog);
        // The close button is shown only for cancelable popups, so a non-cancelable popup can be
        // left only through the main button.
        if (isCancelable) {
            fabClose.show();
        } else
            fabClose.hide();
    }

    /**
     * Callers implement both methods: one for the main button and one for a cancel.
     */
    public interface DialogClick {
        void onClickDialogButtom();

        void onCancelDialogButtom();
    }
}
