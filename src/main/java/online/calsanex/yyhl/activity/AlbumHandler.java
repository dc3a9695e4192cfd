/*
 * Applies server responses for the album screen on the handler's thread. Each message carries a
 * JSON string, which is parsed and checked through MainService before msg.what picks the action: 1
 * replaces the grid data, 2 drops a deleted image, 3 and 4 record an uploaded id, and 5 clears the
 * recorded ids. After any successful message, the photo count updates userInfo's photoState and
 * the banner. Any exception is logged and the progress dialog is dismissed.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

class AlbumHandler extends Handler {
	final Album album;
	AlbumHandler(Album album) {
		this.album = album;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Map<String, Object> resultMap = JSON.parseObject((String)msg.obj);
			boolean success = MainService.instance.checkResult(album.context, resultMap);
			if(!success) {
				AppUtil.dismissProgress(album.progressDialog);
				// On failure, a message starting with the photo-limit text ("the number of photos
				// you uploaded has reached the limit") reloads the images, so the grid shows what
				// the server holds; any other failure just returns.
				String message = resultMap.get("message").toString();
				if(message.startsWith("你上传的照片数量已达上限")) {
					album.loadImages();
				}
				return;
			}

			switch(msg.what) {
				case 1:
				{// load images
					List<Map<String, Object>> images = (List<Map<String, Object>>)resultMap.get("json");
					album.swipeGrid.setData(images);
					album.imagesAdapter.notifyDataSetChanged();

					album.imagesAdapter.moveToNewest();
					break;
				}

				case 2:
				{
					Map<String, Object> dataMap = (Map<String, Object>)resultMap.get("json");
					// The entry whose "id" matches is removed from swipeGrid, and the size and
					// adapter position below are read after that removal.
					String newId = dataMap.get("id").toString();
					album.swipeGrid.removeItem("id", newId);

					int length = album.images.size();
					if(length == 0) {
						album.setControlsVisibility(View.GONE);
					} else {
						int currentIndex = album.imagesAdapter.getPosition();
						album.imagesAdapter.reloadPending = true;
						album.imagesAdapter.refreshImages(currentIndex);
						album.imagesAdapter.notifyDataSetChanged();
						// If the viewer stood past the new end, it steps back one. For example,
						// with 3 images, deleting one leaves length 2; a position of 2 becomes
						// index 1 before the viewer reopens.
						if(currentIndex == length) {
							currentIndex -= 1;
						}
						album.animateOpenViewer(null, currentIndex);
					}
					break;
				}

				case 3:
				{
					Map<String, Object> dataMap = (Map<String, Object>)resultMap.get("json");
					// A missing or empty json map means no imageAlbumId came back, so a sync is
					// requested instead of recording an id.
					if(dataMap != null && dataMap.size() > 0) {
						String id = dataMap.get("imageAlbumId").toString();
						album.uploadedPaths.add(id);

						album.onUploadFinished();
					} else {
						album.requestAlbumSync();
					}
					break;
				}

				case 4:
				{// album upload
					Map<String, Object> dataMap = (Map<String, Object>)resultMap.get("json");
					String id = dataMap.get("imageAlbumId").toString();
					album.uploadedPaths.add(id);

					album.onUploadFinished();
					break;
				}

				case 5:
				{// upload finish
					album.uploadedPaths.clear();
					break;
				}

				default: {break;}
			}

			// With fewer than 3 photos, photoState becomes 2 and the banner shows; with 3 or more,
			// it becomes 1 and the banner hides. For example, 2 photos give 2 and a visible
			// banner.
			int photoNum = album.images.size();
			AppConfig.userInfo.put("photoState", photoNum < 3 ? 2 : 1);
			album.banner.setVisibility(photoNum < 3 ? View.VISIBLE : View.GONE);
			album.swipeGrid.setEmptyState(View.GONE, "");
		} catch (Exception e) {
			ErrorLogger.logError(album.context, e);
			AppUtil.dismissProgress(album.progressDialog);
		}
	}
}
