/*
 * Lists the subfolders directly under one folder for a ListView. The folder is read once, when the
 * adapter is built, and a tapped row reports its folder and position to OnFileClickListener. Each
 * adapter also keeps a first visible row and pixel offset, which FileChooserActivity saves when
 * leaving the list and reapplies when coming back to it.
 */
package com.beltador.qy.activity.data.filechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;

import java.io.File;
import java.util.ArrayList;

public class FileChooserAdapter extends BaseAdapter{

    private Context context;
    private OnFileClickListener onFileClickListener;

    private String path;

    /**
     * First visible row saved when the list was left; 0 until set.
     */
    private int firstPosition;

    /**
     * Pixel offset of that row from the list top; 0 until set.
     */
    private int top;

    ArrayList<File> files = new ArrayList<>();

    /**
     * Throws for a path that is not a folder, including one that does not exist. Plain files are
     * skipped. A null from listFiles, such as for an unreadable folder, leaves the list empty.
     * Folders keep the order listFiles returns them in.
     */
    public FileChooserAdapter(String path, Context context){
        this.context = context;
        this.path = path;

        File file = new File(path);
        if(!file.isDirectory()){ //文件
            throw new RuntimeException("只能显示文件夹！");
        }else{ //文件夹
            //获取文件夹里面的文件夹
            File[] files = file.listFiles();
            if(files != null){
                for (File f:files) {
                    if(f.isDirectory()) {
                        this.files.add(f);
                    }
                }
            }
        }
    }


    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Appends at the end without reading the disk and without a duplicate check; the caller adds a
     * folder only when mkdirs created it.
     */
    public void addFile(File file){
        files.add(file);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the position serves as the id.
        return position;
    }

    public String getPath() {
        return path;
    }

    public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets a holder whose fields are bound once from the inflated view; recycled
        // rows get theirs back from the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_file_chooser, parent, false);
            convertView.setTag(viewHolder);
            ViewInjecter.inject(viewHolder, convertView);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        File file = getItem(position);

        viewHolder.fileName.setText(file.getName());
        // A fresh listener is set on every bind, so a recycled row reports the folder it shows
        // now, not the one it showed before.
        viewHolder.container.setOnClickListener(new OnItemClick(file, position));

        return convertView;
    }

    private class ViewHolder{
        @FindViewById(R.id.file_chooser_folder_name)
        TextView fileName;

        @FindViewById(R.id.file_chooser_container)
        View container;
    }

    public interface OnFileClickListener{
        void onFileClick(FileChooserAdapter adapter,File file,int position);
    }

    /**
     * Passes this adapter along with the folder, so the receiver knows which list level the tap
     * came from.
     */
    private class OnItemClick implements View.OnClickListener {

        private File file;
        private int position;

        public OnItemClick(File file, int position) {
            this.file = file;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onFileClickListener != null) {
                onFileClickListener.onFileClick(FileChooserAdapter.this,file, position);
            }
        }
    }

}
