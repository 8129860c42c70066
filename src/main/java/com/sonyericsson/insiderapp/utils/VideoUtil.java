/*
 * Builds the list of Video objects for the videos stored locally for a user's cclc. For each local
 * InsiderFile it reads the product's PhoneStrings from GlobalContext, finds the video link whose
 * offline url equals the file's local uri, and then the video entry with that link address, taking
 * its title and image. Status, uri, channel and size come straight from the InsiderFile, so one
 * Video is produced per local file.
 */
package com.sonyericsson.insiderapp.utils;

import android.content.Context;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.Video;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoUtil {

    /**
     * user must be non-null because its cclc is read first; when no local video files match, the
     * result is an empty list.
     */
    public static List<Video> getVideos(Context context, User user) {

        List<Video> result = new ArrayList<Video>();
        SyncContentAdapter contentAdpater = new SyncContentAdapter(context);
        List<InsiderFile> findLocalVideoFilesByCclc = contentAdpater.findLocalVideoFilesByCclc(user.getCcLc());
        for (InsiderFile insiderFile : findLocalVideoFilesByCclc) {

            String productKey = insiderFile.getProductKey();
            PhoneStrings phone = GlobalContext.INSTANCE.getPhoneStringsForProduct(productKey);

            // find offline video
            String linkaddress = null;
            List<PhoneStrings.VideoLink> videolinks = phone.phone.videolinks;
            // The loop does not stop at a match, so if several links share the local uri, the last
            // one's link address wins; the video loop below works the same way.
            for (PhoneStrings.VideoLink videoLink : videolinks) {
                if (videoLink.urloffline != null && videoLink.urloffline.equals(insiderFile.getLocalUri())) {
                    linkaddress = videoLink.linkaddress;
                }
            }

            Long fileSize = insiderFile.getSize();

            String title = null;
            String img = null;

            // Without a matching offline link, title and img stay null but the video is still
            // added to the result.
            if (linkaddress != null) {
                List<PhoneStrings.Video> videolist = phone.phone.videos.videolist;
                for (PhoneStrings.Video video : videolist) {

                    if (video.linkaddress != null && video.linkaddress.equals(linkaddress)) {
                        title = video.title;
                        img = video.img;
                    }
                }
            }

            Video video = new Video();
            video.setProdcutKey(insiderFile.getProductKey());
            video.setStatus(insiderFile.getFileStatus());
            video.setLocalUri(insiderFile.getLocalUri());
            video.setChannel(insiderFile.getChannel());
            video.setTitle(title);
            video.setImg(img);
            video.setFileSize(fileSize);

            result.add(video);
        }

        return result;
    }

}
