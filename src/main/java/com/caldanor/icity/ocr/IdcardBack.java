package com.caldanor.icity.ocr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recognition result of an ID card's back side; its data travels between screens as the
 * Parcelable extra "back".
 */
public class IdcardBack {

    public static class DataBean implements Parcelable {

        public DataBean() {
        }

        protected DataBean(Parcel in) {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
