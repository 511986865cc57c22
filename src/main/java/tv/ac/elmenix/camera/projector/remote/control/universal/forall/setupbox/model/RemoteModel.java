/*
 * Plain holder for one category. Its four fields match the keys RemoteDataStore stores and start
 * as false or null.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model;

/** One remote category of the main grid. */
public class RemoteModel {
    private boolean available;
    /**
     * A drawable resource name, resolved by RemoteAdapter2 through getIdentifier.
     */
    private String imageName;
    private String code;
    private String name;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
