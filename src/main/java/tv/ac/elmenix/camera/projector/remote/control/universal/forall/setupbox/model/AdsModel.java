package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model;

/** One promo entry of the database node "data_mbcp". */
public class AdsModel {
    public String name;
    public String imgurl;
    public String playurl;
}
