/*
 * Lets the user pick a folder on external storage, starting from the path passed as FILE_PATH, and
 * returns the chosen path as the FILE_PATH result. Each level is a FileChooserAdapter listing
 * subfolders. Entering a folder saves the current adapter and its scroll position on a stack. Back
 * pops that adapter to restore the list as it was, or builds one for the parent folder when the
 * stack is empty. currentPath is kept equal to the path of the adapter on screen, and showPath and
 * onSaveClick both rely on it.
 */
package com.beltador.qy.activity.data.filechooser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;

import java.io.File;
import java.util.Stack;

public class FileChooserActivity extends BaseActivity {

    public static final String FILE_PATH = "file_path";


    @FindViewById(R.id.file_chooser_current_path)
    private TextView currentPathView;

    @FindViewById(R.id.file_chooser_back)
    private View fileBackView;

    @FindViewById(R.id.file_chooser_listView)
    private ListView listView;



    /**
     * Folder now listed; reassigned together with every adapter change.
     */
    private String currentPath;

    /**
     * Adapters of the folders left on the way down, most recent on top, each holding its saved
     * scroll position.
     */
    private Stack<FileChooserAdapter> fileChooserAdapterStack = new Stack<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        ViewInjecter.inject(this);
        // The start path has to be an existing folder, since FileChooserAdapter throws otherwise.
        currentPath = getIntent().getStringExtra(FILE_PATH);
        FileChooserAdapter adapter = new FileChooserAdapter(currentPath,this);
        adapter.setOnFileClickListener(onFileClickListener);
        listView.setAdapter(adapter);

        showPath();
    }
    private void setAdapter(String path){
        FileChooserAdapter adapter = new FileChooserAdapter(path,this);
        adapter.setOnFileClickListener(onFileClickListener);
        listView.setAdapter(adapter);
    }

    private FileChooserAdapter.OnFileClickListener onFileClickListener = new FileChooserAdapter.OnFileClickListener() {
        @Override
        public void onFileClick(FileChooserAdapter adapter, File file, int position) {
            enterFolder(file.getAbsolutePath());

        }
    };

    public void enterFolder(String path){
        // Stores the first visible row and its pixel offset on the adapter being left, so
        // onFileBackClick can restore the same scroll spot.
        FileChooserAdapter previousAdapter = (FileChooserAdapter) listView.getAdapter();
        previousAdapter.setFirstPosition(listView.getFirstVisiblePosition());
        // the list may have no laid-out rows yet, e.g. right after creating a folder in an empty one
        View firstChild = listView.getChildAt(0);
        previousAdapter.setTop(firstChild == null ? 0 : firstChild.getTop());
        // Pushed before the new adapter replaces it, so back returns to this exact list, including
        // any folder added to it.
        fileChooserAdapterStack.push(previousAdapter);

        currentPath = path;
        FileChooserAdapter adapter = new FileChooserAdapter(currentPath,this);
        adapter.setOnFileClickListener(onFileClickListener);
        listView.setAdapter(adapter);


        showPath();
    }

    @OnClick(R.id.file_chooser_back)
    public void onFileBackClick(View view){
        //判断当前是否是根目录
        if(isRootPath(currentPath)){
            //是根目录
            listView.smoothScrollToPosition(0);
        }else {
            FileChooserAdapter adapter;
            // The stack is empty when the start path lay below the root and the user has gone back
            // past it. E.g. starting at <root>/A/B and pressing back builds <root>/A fresh, whose
            // saved position is 0, so it opens at the top.
            if(fileChooserAdapterStack.size() > 0){
                adapter = fileChooserAdapterStack.pop();
            }else{
                File currentFolder = new File(currentPath);
                File parentFolder = currentFolder.getParentFile();
                adapter = new FileChooserAdapter(parentFolder.getAbsolutePath(),this);
                adapter.setOnFileClickListener(onFileClickListener);
            }
            // The path comes from the adapter so currentPath stays equal to what is listed.
            currentPath = adapter.getPath();
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(adapter.getFirstPosition(), adapter.getTop());

            showPath();
        }
    }
    public void onCreateFolderClick(View view){
        CreateFolderDialog createFolderDialog = new CreateFolderDialog(this);
        createFolderDialog.setOnInputNewFolderNameListener(new CreateFolderDialog.OnInputNewFolderNameListener() {
            @Override
            public void onInputNewFolderName(String name) {
                // The dialog refuses separators, so this is a direct child of the current folder.
                File folder = new File(currentPath,name);
                boolean created = folder.mkdirs();
                // A name taken by a file, or a folder that cannot be made, is not entered.
                if (!folder.isDirectory()) {
                    showToast(R.string.file_chooser_create_folder_failed);
                    return;
                }

                FileChooserAdapter adapter = (FileChooserAdapter) listView.getAdapter();
                // A new folder is appended to the current list before entering it, so going back
                // shows it without rereading the disk; one that was there is listed already.
                if (created) {
                    adapter.addFile(folder);
                }
                enterFolder(folder.getAbsolutePath());
            }
        });
        createFolderDialog.show();
    }
    /**
     * Returns the folder now on screen, not a tapped row.
     */
    public void onSaveClick(View view){
        Intent data = new Intent();
        data.putExtra(FILE_PATH,currentPath);
        setResult(RESULT_OK,data);
        finish();
    }

    /**
     * A separator is added to both sides before comparing, so a root of "/storage/emulated/0"
     * equals a path of "/storage/emulated/0/".
     */
    private boolean isRootPath(String path){
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(!sdCardPath.endsWith(File.separator)){
            sdCardPath += File.separator;
        }
        if(!path.endsWith(File.separator)){
            path += File.separator;
        }
        if(path.equals(sdCardPath)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Shows currentPath relative to the storage root with an "SDCard/" prefix. With root
     * "/storage/emulated/0/", "/storage/emulated/0/Download" shows "SDCard/Download". The root
     * itself, which lacks the trailing separator and so is one character shorter, shows "SDCard/".
     */
    public void showPath(){
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(!sdCardPath.endsWith(File.separator)){
            sdCardPath += File.separator;
        }
        String rootPath = "";
        if(currentPath.length() > sdCardPath.length()){
            rootPath = currentPath.substring(sdCardPath.length());
        }
        String fullPath = "SDCard/" + rootPath;
        currentPathView.setText(fullPath);
    }

}
