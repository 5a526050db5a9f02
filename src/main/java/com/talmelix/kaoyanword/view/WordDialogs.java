/*
 * Builds a two-button confirmation dialog from a builder that holds its texts and a listener.
 * Callers get a builder from ChoiceDialogBuilder.create, set the title, content and button texts,
 * then call createDialog. createDialog hands the builder itself to the dialog as its params. When
 * the dialog is first created, onCreate inflates the layout and copies the texts from those
 * params. Each button click reports which button was pressed to the listener and then dismisses
 * the dialog.
 */
package com.talmelix.kaoyanword.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;

public class WordDialogs {
    public static class ChoiceDialog extends Dialog{

        /**
         * createDialog calls this with ChoiceDialogTheme.
         */
        public ChoiceDialog(Context context,int theme){
            super(context,theme);
        }

        /**
         * Must be set before onCreate runs, because createContentView reads it with no null check.
         */
        public ChoiceDialogBuilder params;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(createContentView(getContext()));
        }

        /**
         * The texts are copied only when the view is built, so later builder setter calls do not
         * change an already-created dialog.
         */
        private View createContentView(Context context){
            View contentView = LayoutInflater.from(context).inflate(R.layout.word_dialog_lay,null);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            TextView content = (TextView) contentView.findViewById(R.id.content);
            Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
            Button okButton = (Button) contentView.findViewById(R.id.ok);

            title.setText(params.getTitle());
            content.setText(params.getContent());
            cancelButton.setText(params.getCancelText());
            okButton.setText(params.getOkText());

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener throws here on click. Back-key and outside-touch dismissals
                    // never reach this code, so the listener gets no call for them.
                    params.getListener().onChoice(true,false);
                    ChoiceDialog.this.dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button reports the opposite pair of flags, (false, true).
                    params.getListener().onChoice(false,true);
                    ChoiceDialog.this.dismiss();
                }
            });
            return contentView;
        }

        public void setParams(ChoiceDialogBuilder params){
            this.params = params;
        }

        @Override
        public void show() {
            super.show();
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }
    }

    /**
     * Each button click sets exactly one of the two flags.
     */
    public interface ChoiceListener{
        void onChoice(boolean cancel,boolean ok);
    }

    public static class ChoiceDialogBuilder{
        private String title;
        private String content;
        private String cancelText;
        private String okText;
        private ChoiceListener listener;
        private Context context;

        /**
         * Being private, create is the only way to obtain a builder, so the listener is always
         * fixed at creation.
         */
        private ChoiceDialogBuilder(Context context){
            this.context = context;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCancelText() {
            return cancelText;
        }

        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public String getOkText() {
            return okText;
        }

        public void setOkText(String okText) {
            this.okText = okText;
        }

        public ChoiceListener getListener() {
            return listener;
        }

        public static ChoiceDialogBuilder create(Context context,ChoiceListener listener){
            ChoiceDialogBuilder builder = new ChoiceDialogBuilder(context);
            builder.listener = listener;
            return builder;
        }

        /**
         * Each call makes a new dialog sharing this builder, and nothing is displayed until show()
         * is called.
         */
        public Dialog createDialog(){
            ChoiceDialog dialog = new ChoiceDialog(context,R.style.ChoiceDialogTheme);
            // Closing by back key or outside touch skips both click handlers.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setParams(this);
            return dialog;
        }
    }
}
