package com.caldanor.comp_update;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.caldanor.icity.base.app.BaseApplication;

import java.io.File;

/**
 * The newest app version the server offers (mobileAppVersion/version.v.2.0, "data"), and where
 * its apk is saved once downloaded.
 */
public class AppVersionBean implements Parcelable {
    /**
     * Build number of the offered version; newer than the app when above its own build.
     */
    public int build;
    /**
     * True when the version is released to the public.
     */
    public boolean isOnline;
    public boolean forceUpdate;
    public String downloadUrl;
    /**
     * Size of the apk in bytes; 0 or less when unknown.
     */
    public long fileSize;

    public AppVersionBean() {
    }

    protected AppVersionBean(Parcel in) {
        build = in.readInt();
        isOnline = in.readByte() != 0;
        forceUpdate = in.readByte() != 0;
        downloadUrl = in.readString();
        fileSize = in.readLong();
    }

    public int getVerionBuild() {
        return build;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * The apk file of this version, in the app's external download folder, or its cache folder
     * when there is no external storage.
     */
    public String getApkSavePath() {
        File dir = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = BaseApplication.getInstance().getCacheDir();
        }
        return new File(dir, "icity_" + build + ".apk").getAbsolutePath();
    }

    public boolean isApkFileExits() {
        return new File(getApkSavePath()).exists();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(build);
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeLong(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel in) {
            return new AppVersionBean(in);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };
}
