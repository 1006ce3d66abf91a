/*
 * Holds the camera settings passed between the caller, CamActivity and its edit fragment: quality,
 * facing, mode, an optional picture size and a preferred aspect ratio. Instances come from the
 * Builder, which starts from defaults or copies an existing config, or from a Parcel, so a change
 * means building a new object. The config and its nested PictureSize travel as Parcelables, with
 * each enum written as its ordinal and -1 standing for null. The Ratio enum also maps a pixel size
 * to a known aspect ratio, either exactly or within a tolerance.
 */
package com.torvalin.camlibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class works as a camera configuration holder class with a builder to construct it.
 */

public class CamConfig implements Parcelable {

    // default values
    public static Quality DEFAULT_QUALITY = Quality.HIGH;
    /**
     * These defaults are not final, so reassigning one changes what every later new Builder starts
     * with.
     */
    public static Facing DEFAULT_FACING = Facing.BACK;
    public static Mode DEFAULT_MODE = Mode.PHOTO;
    public static Ratio DEFAULT_RATIO = Ratio.RATIO_4_3;

    public enum Quality {
        QVGA, VGA, LOW, MEDIUM, HIGH;
    }

    public enum Facing {
        FRONT, BACK
    }

    public enum Mode {
        PHOTO, DOCUMENT
    }

    /**
     * Each ratio is long side over short side, so getRatio is above 1: 4:3 gives 1.333… and 16:9
     * gives 1.777….
     */
    public enum Ratio {
        RATIO_4_3(4, 3),
        RATIO_16_9(16, 9);

        int widthRatio;
        int heightRatio;

        Ratio(int widthRatio, int height_ratio) {
            this.widthRatio = widthRatio;
            this.heightRatio = height_ratio;
        }

        public double getRatio() {
            return (double)widthRatio/heightRatio;
        }
        /**
         * Sides are ordered so that portrait and landscape sizes match alike; 3000x4000 gives
         * 4000/3000, equal to RATIO_4_3's value. Sizes with no exact match return null, and a zero
         * side gives Infinity or NaN, which matches nothing.
         */
        public static Ratio forSize(int width, int height) {
            int h = Math.max(width, height);
            int w = Math.min(width, height);
            double lookupRatio = (double) h / w;
            for (Ratio ratio : values()) {
                if (lookupRatio == ratio.getRatio()) {
                    return ratio;
                }
            }
            return null;
        }

        /**
         * An exact match returns at once; otherwise a ratio qualifies only within 0.15. E.g.
         * 1920x1088 gives 1.7647, which is 0.013 from 16:9 and 0.43 from 4:3, so RATIO_16_9 is
         * returned; if nothing qualifies the result is null.
         */
        public static Ratio closestToSize(int width, int height) {
            int h = Math.max(width, height);
            int w = Math.min(width, height);
            double lookupRatio = (double) h / w;
            double minDiff = Double.MAX_VALUE;
            Ratio closestRatio = null;
            for (Ratio ratio : values()) {
                if (lookupRatio == ratio.getRatio()) {
                    return ratio;
                } else {
                    double diff = Math.abs(ratio.getRatio() - lookupRatio);
                    if (diff <= 0.15 && diff < minDiff) {
                        closestRatio = ratio;
                    }
                }
            }
            return closestRatio;
        }
    }
    // config params
    private Quality quality;
    private Facing facing;
    private Mode mode;
    private PictureSize pictureSize;
    private Ratio preferredPictureRatio;

    public Quality getQuality() {
        return quality;
    }

    public Facing getFacing() {
        return facing;
    }

    public Mode getMode() {
        return mode;
    }

    public Ratio getPreferredPictureRatio() {
        return preferredPictureRatio;
    }

    public PictureSize getPictureSize() {
        return pictureSize;
    }

    private CamConfig(Builder builder) {
        quality = builder.quality;
        facing = builder.facing;
        mode = builder.mode;
        pictureSize = builder.pictureSize;
        preferredPictureRatio = builder.preferredPictureRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ordinals tie the parcel to the order of the enum constants; the Parcel constructor must
        // read the fields back in exactly this order.
        dest.writeInt(this.quality == null ? -1 : this.quality.ordinal());
        dest.writeInt(this.facing == null ? -1 : this.facing.ordinal());
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeParcelable(this.pictureSize, flags);
        dest.writeInt(this.preferredPictureRatio != null ? this.preferredPictureRatio.ordinal() : -1);
    }

    /**
     * Reads fields in writeToParcel's order and maps -1 back to null for each enum.
     */
    protected CamConfig(Parcel in) {
        int tmpQuality = in.readInt();
        this.quality = tmpQuality == -1 ? null : Quality.values()[tmpQuality];
        int tmpFacing = in.readInt();
        this.facing = tmpFacing == -1 ? null : Facing.values()[tmpFacing];
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : Mode.values()[tmpMode];
        this.pictureSize = in.readParcelable(PictureSize.class.getClassLoader());
        int tmpPreferredPictureRatio = in.readInt();
        this.preferredPictureRatio = tmpPreferredPictureRatio == -1 ? null : Ratio.values()[tmpPreferredPictureRatio];
    }

    public static final Parcelable.Creator<CamConfig> CREATOR = new Parcelable.Creator<CamConfig>() {
        @Override
        public CamConfig createFromParcel(Parcel source) {
            return new CamConfig(source);
        }

        @Override
        public CamConfig[] newArray(int size) {
            return new CamConfig[size];
        }
    };

    /**
     * Constructs an instance of {@link CamConfig}
     */
    public static class Builder {
        private Quality quality = DEFAULT_QUALITY;
        private Facing facing = DEFAULT_FACING;
        private Mode mode = DEFAULT_MODE;
        /**
         * No default picture size; it stays null until setPictureSize is called, which CamActivity
         * does when the ratio or the chosen size changes.
         */
        private PictureSize pictureSize;
        private Ratio preferredPictureRatio = DEFAULT_RATIO;

        public Builder() {
        }

        /**
         * Copies every field of the given config; a null argument leaves the defaults, so new
         * Builder(null) behaves like new Builder().
         */
        public Builder(CamConfig camConfig) {
            if (camConfig != null) {
                quality = camConfig.quality;
                facing = camConfig.facing;
                mode = camConfig.mode;
                pictureSize = camConfig.pictureSize;
                preferredPictureRatio = camConfig.preferredPictureRatio;
            }
        }

        public Builder setQuality(Quality quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFacing(Facing facing) {
            this.facing = facing;
            return this;
        }

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPictureSize(int width, int height) {
            // Each call creates a new PictureSize, so a config built earlier keeps its own size
            // object.
            this.pictureSize = PictureSize.create(width, height);
            return this;
        }

        public Builder setPreferredPictureRatio(Ratio preferredPictureRatio) {
            this.preferredPictureRatio = preferredPictureRatio;
            return this;
        }

        /**
         *
         * @return an instance of CamConfig constructed by this builder
         */
        public CamConfig build() {
            return new CamConfig(this);
        }
    }

    /**
     * A width and height pair taken from camera sizes; it defines no equals, so CamActivity
     * compares sizes by width and height.
     */
    public static class PictureSize implements Parcelable {
        int width;
        int height;

        public static PictureSize create(int width, int height) {
            return new PictureSize(width, height);
        }

        private PictureSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes width then height, the order the Parcel constructor reads them back.
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected PictureSize(Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static final Parcelable.Creator<PictureSize> CREATOR = new Parcelable.Creator<PictureSize>() {
            @Override
            public PictureSize createFromParcel(Parcel source) {
                return new PictureSize(source);
            }

            @Override
            public PictureSize[] newArray(int size) {
                return new PictureSize[size];
            }
        };
    }
}
