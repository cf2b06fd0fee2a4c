/*
 * Reads files from the app's assets into byte arrays for the Unity side. Init must run first so
 * that LoadAB has an AssetManager, and LoadAB streams its file through readtextbytes.
 * ReadAssetsBundle lists the AssetsBundle folder and reads a matching file through readBytes.
 * readBytes builds its result chunk by chunk with mergeArray.
 */
package com.garvilor.res;

import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileRead {
    protected static AssetManager assetManager;
    private static String TAG = "FileRead";

    /**
     * Takes the asset manager of the current Unity activity; until this runs, assetManager is
     * null.
     */
    public static void Init(){
        assetManager = UnityPlayer.currentActivity.getAssets();
    }

    /**
     * Returns an empty array, never null, when the asset cannot be opened.
     */
    public static byte[] LoadAB(String strFile){
        Log.d(TAG, "LoadAB : " + strFile);
        InputStream in = null;
        byte[] data = null;
        try {
            in = assetManager.open(strFile);
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }

        if(in != null){
            data = readtextbytes(in);
            Log.d(TAG, "data : " + data.length);
        }
        else{
            data = new byte[0];
        }
        return data;
    }

    public static  byte[] ReadAssetsBundle(String bundle){
        try {
            AssetManager manager = UnityPlayer.currentActivity.getResources().getAssets();
            // Only an exact file name under AssetsBundle matches; a missing name or any exception
            // yields null.
            String[] list = manager.list("AssetsBundle");
            for(int i=0;i<list.length;i++){
                if (list[i].equals(bundle)) {
                    try (InputStream in = manager.open("AssetsBundle/" + bundle)) {
                        return readBytes(in);
                    }
                }
                Log.d(TAG, list[i]);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Concatenates in argument order, so {1,2}, {} and {3} give {1,2,3}; empty arrays are skipped
     * during copying.
     */
    public static byte[] mergeArray(byte[] ...a) {
        // 合并完之后数组的总长度
        int index = 0;
        int sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum = sum+a[i].length;
        }
        byte[] result = new byte[sum];
        for (int i = 0; i < a.length; i++) {
            int lengthOne = a[i].length;
            if(lengthOne == 0){
                continue;
            }
            // 拷贝数组
            System.arraycopy(a[i], 0, result, index, lengthOne);
            index = index + lengthOne;
        }
        return result;
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // Each chunk is copied and merged into a new array, so the data gathered so far is
        // re-copied once per read.
        byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];
        byte[] data = new byte[0];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byte[] newBuffer = new byte[len];
            System.arraycopy(buffer,0, newBuffer,0,len);
            data = mergeArray(data, newBuffer);
        }
        return data;
    }

    private static byte[] readtextbytes(InputStream mInput) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        int length;
        Log.d(TAG, "readtextbytes");
        try {
            // On an IOException, the bytes read so far are returned.
            byte[] buffer = new byte[Math.max(mInput.available(), 1024)];
            // 将mInput流中的数据循环写入输出流.

            while ((length = mInput.read(buffer)) != -1) {
                arrayOutputStream.write(buffer, 0, length);
            }
            arrayOutputStream.close();
            //资源回收
            mInput.close();
        } catch (IOException e1) {
        }
        return arrayOutputStream.toByteArray();
    }

}
