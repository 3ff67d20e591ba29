/*
 * Represents one image record, with its URI, four edge colours, checksum, byte size and a metadata
 * JSON string, and makes it Parcelable. The size-keyed lookups getServerChecksum,
 * getImageWidthHeight and getRatio share one DBImageMetadata cache, parsed from metadata on the
 * first lookup and reused afterwards, so metadata should be set before any lookup. clone and the
 * Parcel round trip carry the fifteen public fields but not the cache, which each new instance
 * rebuilds when first needed.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;

public class DBImageModel  implements Parcelable {
    private static final String LOG_CLASS = "DBImageModel";

    public int id;
    public int catalog_id;
    public int owner_id;
    public String title               = "";
    public String uri                 = "";
    public String ext                 = "";
    public String color_left          = "";
    public String color_right         = "";
    public String color_top           = "";
    public String color_bottom        = "" ;
    public String original_file_name  = "";
    public String checksum_sha256     = "";
    public long _byte;
    public String metadata            = "";

    public int rank;

    /**
     * Cached parse of metadata; it stays null until the first lookup made while metadata is
     * non-empty.
     */
    private DBImageMetadata imageMetadataModel;

    public String path(){
        return StringUtils.getBasePath(uri);
    }
    
    /**
     * imageMetadataModel is not copied, so the clone parses metadata again on its first lookup.
     */
    public DBImageModel clone(){
        DBImageModel image = new DBImageModel();

        image.id = id ;
        image.catalog_id  = catalog_id;
        image.owner_id = owner_id;
        image.title = title ;              
        image.uri = uri;               
        image.ext = ext;               
        image.color_left  = color_left;        
        image.color_right  = color_right;       
        image.color_top  = color_top;          
        image.color_bottom  = color_bottom ;      
        image.original_file_name  = original_file_name;
        image.checksum_sha256  = checksum_sha256;    
        image._byte  = _byte;              
        image.rank  = rank;
        image.metadata  = metadata;

        return image;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE){
        ModelUtils mu = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        mu.print("id",id);
        mu.print("catalog_id",catalog_id);
        mu.print("owner_id",owner_id);
        mu.print("title",title);
        mu.print("uri",uri);
        mu.print("ext",ext);
        mu.print("color_left",color_left);
        mu.print("color_right",color_right);
        mu.print("color_top",color_top);
        mu.print("color_bottom",color_bottom);
        mu.print("original_file_name",original_file_name);
        mu.print("checksum_sha256",checksum_sha256);
        mu.print("_byte",_byte);
        mu.print("rank",rank);
        mu.print("metadata",metadata);
    }

    public DBImageModel(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method but not the other shifts every value read after it.
     */
    protected DBImageModel(Parcel in) {
        id = in.readInt();
        catalog_id = in.readInt();
        owner_id = in.readInt();
        title = in.readString();
        uri = in.readString();
        ext = in.readString();
        color_left = in.readString();
        color_right = in.readString();
        color_top = in.readString();
        color_bottom = in.readString();
        original_file_name = in.readString();
        checksum_sha256 = in.readString();
        _byte = in.readLong();
        rank = in.readInt();
        metadata = in.readString();
    }

    /**
     * Used by the Android Parcelable machinery to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<DBImageModel> CREATOR = new Creator<DBImageModel>() {
        @Override
        public DBImageModel createFromParcel(Parcel in) {
            return new DBImageModel(in);
        }

        @Override
        public DBImageModel[] newArray(int size) {
            return new DBImageModel[size];
        }
    };

    /**
     * Zero, as the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(catalog_id);
        dest.writeInt(owner_id);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(ext);
        dest.writeString(color_left);
        dest.writeString(color_right);
        dest.writeString(color_top);
        dest.writeString(color_bottom);
        dest.writeString(original_file_name);
        dest.writeString(checksum_sha256);
        dest.writeLong(_byte);
        dest.writeInt(rank);
        dest.writeString(metadata);
    }

    /**
     * Returns the sha256 recorded for the given size key, or an empty string when metadata is
     * empty or has no entry for that size.
     */
    public String getServerChecksum(String size){
        String result = "";
        if(TextUtils.isEmpty(metadata)){
            return result;
        }

        if(imageMetadataModel==null){
            // Parsed only once per instance; later calls reuse this result even if metadata has
            // been reassigned since.
            imageMetadataModel = DBImageMetadata.getInstance(metadata);
        }

        DBImageMetadata.ImageInfo imageInfo = imageMetadataModel.map.get(size);
        return imageInfo==null ? "" : imageInfo.sha256;
    }

    /**
     * Returns {width, height} for the size key, left as {0, 0} when metadata is empty or the size
     * is absent.
     */
    public int[] getImageWidthHeight(String size){
        int[] wh = new int[]{0,0};
        if(TextUtils.isEmpty(metadata)){
            return wh;
        }

        if(imageMetadataModel==null){
            imageMetadataModel = DBImageMetadata.getInstance(metadata);
        }

        DBImageMetadata.ImageInfo imageInfo = imageMetadataModel.map.get(size);
        if(imageInfo!=null){
            wh[0] = imageInfo.width;
            wh[1] = imageInfo.height;
        }

        return wh;
    }

    /**
     * Returns width divided by height in float, or -1 when metadata is empty or the size is
     * absent; for example, 1200 by 800 gives 1.5. A height of 0 yields Infinity, or NaN when the
     * width is also 0.
     */
    public float getRatio(String size){
        float ratio;
        if(TextUtils.isEmpty(metadata)){
            return -1;
        }

        if(imageMetadataModel==null){
            imageMetadataModel = DBImageMetadata.getInstance(metadata);
        }

        DBImageMetadata.ImageInfo imageInfo = imageMetadataModel.map.get(size);
        if(imageInfo!=null){
            ratio = (imageInfo.width*1f/imageInfo.height*1f);
            return ratio;
        }

        return -1;
    }
}
