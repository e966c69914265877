/*
 * Asks for a new folder name with the keyboard already open. A trimmed name that passes the checks
 * goes to the optional listener, and then the dialog closes.
 */
package com.beltador.qy.activity.data.filechooser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewFinder;
import com.beltador.qy.core.viewinject.ViewInjecter;

public class CreateFolderDialog extends Dialog{

    private OnInputNewFolderNameListener onInputNewFolderNameListener;

    @FindViewById(R.id.dialog_create_folder_file_name)
    private EditText editText;


    public CreateFolderDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE shrinks the window so the dialog stays above the keyboard, and
        // ALWAYS_VISIBLE opens the keyboard when the window gets focus. With the requestFocus
        // below, the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setContentView(R.layout.dialog_create_folder);
        // Binds editText and both click handlers; those handlers are reached only through this
        // binding.
        ViewInjecter.inject(this, ViewFinder.create(this));

        editText.requestFocus();
    }

    public void setOnInputNewFolderNameListener(OnInputNewFolderNameListener onInputNewFolderNameListener) {
        this.onInputNewFolderNameListener = onInputNewFolderNameListener;
    }

    @OnClick(R.id.dialog_create_folder_cancel)
    private void onCancelCLick(View view){
        dismiss();
    }

    @OnClick(R.id.dialog_create_folder_sure)
    private void onSureClick(View view){
        // Trimming turns "  docs  " into "docs", and turns an all-space entry into an empty name.
        String fileName = editText.getText().toString().trim();
        // Empty names and names containing '/' or '\' are refused and the dialog stays open.
        if(fileName.isEmpty()){
            Toast.makeText(getContext(),R.string.file_chooser_dialog_input_empty,Toast.LENGTH_SHORT).show();
        }else if(fileName.contains("\\") || fileName.contains("/")){
            // The format argument names the two characters that are refused.
            String error = getContext().getResources().getString(R.string.file_chooser_dialog_input_error,"'/''\\'");
            Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
        }else{
            // The listener runs before dismiss; with no listener the dialog still closes.
            if(onInputNewFolderNameListener != null){
                onInputNewFolderNameListener.onInputNewFolderName(fileName);
            }
            dismiss();
        }
    }



    public interface OnInputNewFolderNameListener{
        void onInputNewFolderName(String name);
    }

}
