/*
 * Extends the community React Native WebView so that a long press on an image offers one
 * "download" action and saves the picture into the device's shared Pictures collection. The long
 * press is resolved through the WebView hit test and shown as a one-item dialog. The choice is
 * then routed by URL form to a base64 decoder or a network download, and each runs on its own
 * background thread. Both paths write through MediaStore on Android 10 and later, and through a
 * direct file write plus media scan on Android 9 and earlier, where the storage permission must be
 * held or requested first. Each finished save reports its outcome as a toast and as a
 * "topImageSaveResult" event sent to the React component wrapping this view.
 */
package com.hk01.news_app.CustomWebview

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import com.hk01.news_app.R
import com.reactnativecommunity.webview.RNCWebView
import com.reactnativecommunity.webview.RNCWebViewWrapper
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

class RNCustomWebview(reactContext: ThemedReactContext) : RNCWebView(reactContext) {
  val TAG = "RNCustomWebview";

  /**
   * Kept as ThemedReactContext so that UI-queue posting, the current activity and resources stay
   * reachable from the worker threads below.
   */
  private val ctx: ThemedReactContext = reactContext

  init {
      isLongClickable = true
      setOnLongClickListener {
          // The listener is set on this view itself, so the cast holds. Returning false leaves the
          // long press to the WebView's default handling.
          val hitTestResult = (it as android.webkit.WebView).hitTestResult ?: return@setOnLongClickListener false

          when (hitTestResult.type) {
              // Covers a plain image and an image inside a link; in both cases extra holds the
              // image source URL.
              android.webkit.WebView.HitTestResult.IMAGE_TYPE,
              android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                  val imageUrl = hitTestResult.extra
                  if (imageUrl.isNullOrBlank()) {
                      false
                  } else {
                      showImageLongPressMenu(imageUrl)
                      // Returning true consumes the long press, so the WebView's default
                      // long-press handling is skipped.
                      true
                  }
              }

              else -> false
          }
      }
  }

  /**
     * 根据图片地址类型分发保存流程。
     */
    private fun handleImageLongPress(imageUrl: String) {
        // A data URL such as "data:image/png;base64,AAAA" goes to the decoder. Anything else must
        // pass URLUtil's scheme check before it is downloaded.
        if (imageUrl.startsWith("data:image")) {
            saveBase64Image(imageUrl)
        } else if (URLUtil.isValidUrl(imageUrl)) {
            saveNetworkImage(imageUrl)
        } else {
            showToast(R.string.image_url_error)
        }
    }

  private fun showImageLongPressMenu(imageUrl: String) {
        // The dialog is built on the UI queue thread, which owns views.
        ctx.runOnUiQueueThread {
            val actions = arrayOf<CharSequence>(ctx.getString(R.string.download_image))

            AlertDialog.Builder(ctx)
                .setItems(actions) { dialog, which ->
                    dialog.dismiss()
                    // The dialog holds a single action, so index 0 is the download choice.
                    if (which == 0) {
                        handleImageLongPress(imageUrl)
                    }
                }
                .create()
                .show()
        }
    }

  /**
     * 下载网络图片并写入系统相册。
     */
  private fun saveNetworkImage(imageUrl: String) {
    // Android 9 及以下使用公共图片目录，需要运行时存储权限。
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !hasStoragePermission()) {
        // The permission callback calls handleImageLongPress again, so once access is granted the
        // save restarts from the top.
        requestStoragePermission(imageUrl)
        return
    }

    // Each request starts its own thread for the network and disk I/O.
    Thread {
        var connection: URLConnection? = null
        try {
            // connect() is called first so that contentType reflects the server's response header.
            connection = URL(imageUrl).openConnection().also { it.connect() }
            // Parameters are stripped and the case is lowered, so "Image/PNG; charset=x" becomes
            // "image/png".
            val mimeType = connection.contentType?.substringBefore(';')?.trim()?.lowercase()
                ?: throw IOException("Missing image content type")
            // Rejects non-image types, and also the bare "image/" that has no subtype.
            if (!mimeType.startsWith("image/") || mimeType.length == "image/".length) {
                throw IOException("Unsupported image content type: $mimeType")
            }
            val extension = mimeTypeToExtension(mimeType)
            // Names use the current millisecond, for example "IMG_123456.png"; two saves in the
            // same millisecond get the same display name.
            val fileName = "IMG_${System.currentTimeMillis()}$extension"
            connection.getInputStream().use { input ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    writeToMediaStore(fileName, mimeType, input)
                } else {
                    writeToLegacyPublicDir(fileName, input)
                }
            }
            notifySaveResult(true, imageUrl, R.string.save_success)
            showToast(R.string.save_success)
        } catch (e: Exception) {
            notifySaveResult(false, imageUrl, R.string.save_failed)
            showToast(R.string.save_failed)
        } finally {
            (connection as? HttpURLConnection)?.disconnect()
        }
    }.start()
}

/**
 * 将 base64 图片解码并写入系统相册。
 */
private fun saveBase64Image(imageUrl: String) {
  // Android 9 及以下使用公共图片目录，需要运行时存储权限。
  if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !hasStoragePermission()) {
    requestStoragePermission(imageUrl)
    return
  }

  Thread {
    try {
      // Everything after the first comma is the payload, so "data:image/png;base64,AAAA" yields
      // "AAAA".
      val base64Data = imageUrl.substringAfter(",")
      // Malformed base64 makes decode throw IllegalArgumentException, which the catch below
      // reports as a failure.
      val byteArray = Base64.decode(base64Data, Base64.DEFAULT)
      // "data:image/png;base64,..." gives "image/png", while "data:;base64,..." gives a blank
      // value and falls back to image/jpeg.
      val mimeType = imageUrl.substringAfter("data:").substringBefore(";").ifBlank { "image/jpeg" }
      val fileName = "IMG_${System.currentTimeMillis()}${mimeTypeToExtension(mimeType)}"
      ByteArrayInputStream(byteArray).use { input ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          writeToMediaStore(fileName, mimeType, input)
        } else {
          writeToLegacyPublicDir(fileName, input)
        }
      }
      // The event reports the literal "data:image" instead of the full data URL.
      notifySaveResult(true, "data:image", R.string.save_success)
      showToast(R.string.save_success)
    } catch (e: Exception) {
      notifySaveResult(false, "data:image", R.string.save_failed)
      showToast(R.string.save_failed)
    }
  }.start()
}

/**
 * 使用 MediaStore 写入图片，适用于 Android 10 及以上。
 */
private fun writeToMediaStore(fileName: String, mimeType: String, input: InputStream): Uri {
  val resolver = ctx.contentResolver

  // 向系统相册集合插入一条图片记录。
  val values = ContentValues().apply {
      put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
      put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
      // Callers reach this only on API 29 and later, so this check always passes here. IS_PENDING
      // hides the new entry from other apps until the write is done.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
          put(MediaStore.Images.Media.IS_PENDING, 1)
      }
  }

  //返回一个 MediaStore URI
  val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
      ?: throw IOException("MediaStore insert failed")

  //打开输出流并复制数据到目标图片文件。失败时删去这条未完成的记录。
  try {
      // use closes the output before IS_PENDING is cleared. A null stream from the resolver
      // becomes an IOException.
      resolver.openOutputStream(uri)?.use { output ->
          copyStream(input, output)
      } ?: throw IOException("MediaStore output stream open failed")
  } catch (e: Exception) {
      // Removes the half-written pending row so no empty gallery entry remains, then rethrows so
      // the caller reports failure.
      resolver.delete(uri, null, null)
      throw e
  }

  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // Clearing the values first makes the update change only IS_PENDING, which publishes the
      // image.
      values.clear()
      values.put(MediaStore.Images.Media.IS_PENDING, 0)
      resolver.update(uri, values, null, null)
  }

  return uri
}

/**
 * 在 Android 9 及以下写入图片，并通知媒体库刷新。
 */
private fun writeToLegacyPublicDir(fileName: String, input: InputStream): Uri {
  // Writing to this shared directory depends on the storage permission that the callers check.
  val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
  if (!picturesDir.exists()) {
    // If the directory can't be created, FileOutputStream below throws and the caller reports
    // failure.
    picturesDir.mkdirs()
  }

  val imageFile = File(picturesDir, fileName)
  FileOutputStream(imageFile).use { output ->
    copyStream(input, output)
  }

  // MediaScannerConnection 通知媒体库刷新图片信息。
  MediaScannerConnection.scanFile(ctx, arrayOf(imageFile.absolutePath), null, null)
  // Returns a file URI; both callers ignore the return value.
  return Uri.fromFile(imageFile)
}

/**
 * 复制图片输入流到目标输出流。
 */
private fun copyStream(input: InputStream, output: OutputStream) {
    // Uses an 8 KiB buffer. The loop runs until read returns -1 and writes only the bytes filled
    // on each pass.
    val buffer = ByteArray(8 * 1024)
    var read: Int
    while (input.read(buffer).also { read = it } != -1) {
        output.write(buffer, 0, read)
    }
    // Flushes before the caller's use block closes the stream.
    output.flush()
}

  /**
     * 保存流程结束后，通过 RN 事件向 WebView 所属组件回传结果。
     */
    private fun notifySaveResult(success: Boolean, imageUrl: String, messageResId: Int) {
        // Built on the worker thread and handed to the UI thread. The message field holds the
        // resolved localized string, not the resource id.
        val payload = Arguments.createMap().apply {
            putBoolean("success", success)
            putString("imageUrl", imageUrl)
            putString("message", ctx.getString(messageResId))
        }

        ctx.runOnUiQueueThread {
            // NO_ID means no React wrapper tag is found for this WebView, so the outcome is
            // dropped without sending an event.
            val reactTag = RNCWebViewWrapper.getReactTagFromWebView(this)
            if (reactTag == View.NO_ID) {
                return@runOnUiQueueThread
            }

            // The dispatcher lookup can return null, and then nothing is sent.
            UIManagerHelper.getEventDispatcherForReactTag(ctx, reactTag)?.dispatchEvent(
                ImageSaveResultEvent(UIManagerHelper.getSurfaceId(this), reactTag, payload)
            )
        }
    }

  /**
     * 将 MIME 类型映射为文件后缀。
     */
    private fun mimeTypeToExtension(mimeType: String): String {
        // The substring checks run in order, so "image/png" gives ".png" while "image/jpeg" and
        // "image/svg+xml" both fall through to ".jpg".
        return when {
            mimeType.contains("png") -> ".png"
            mimeType.contains("webp") -> ".webp"
            mimeType.contains("gif") -> ".gif"
            else -> ".jpg"
        }
    }

  /**
     * 触发 Android 权限弹窗，并在用户授权后复用原来的图片处理逻辑。
     */
    private fun requestStoragePermission(imageUrl: String) {
        // The request helper needs a live FragmentActivity; a missing, finishing or destroyed one
        // ends with an error toast.
        val activity = ctx.currentActivity as? FragmentActivity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            showToast(R.string.permission_error)
            return
        }

        try {
            PermissionFragment.request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) { granted ->
                if (granted) {
                    // When granted, the same URL is dispatched again and now passes the permission
                    // check.
                    handleImageLongPress(imageUrl)
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // After a denial, a false rationale answer is treated as a permanent denial
                    // and shown as such. An ordinary denial shows nothing.
                    showToast(R.string.permission_permanently_denied)
                }
            }
        } catch (e: IllegalStateException) {
            // Either exception from the request helper is reported as a generic permission
            // failure.
            showToast(R.string.permission_failed)
        } catch (e: SecurityException) {
            showToast(R.string.permission_failed)
        }
    }

  /**
   * Consulted only on API 28 and below.
   */
  private fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            ctx,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

private fun showToast(messageResId: Int) {
  // Called from worker threads, so the toast is posted to the UI queue.
  ctx.runOnUiQueueThread {
    Toast.makeText(ctx, messageResId, Toast.LENGTH_SHORT).show()
  }
}

/**
 * One instance is created per save outcome, carrying the prebuilt result map.
 */
private class ImageSaveResultEvent(
    surfaceId: Int,
    viewTag: Int,
    private val payload: WritableMap
) : Event<ImageSaveResultEvent>(surfaceId, viewTag) {

    override fun getEventName(): String {
        // The JS side must register this name to receive the map.
        return "topImageSaveResult"
    }

    override fun getEventData(): WritableMap {
        return payload
    }

    /**
     * Each outcome is delivered on its own; two quick saves are never merged into one event.
     */
    override fun canCoalesce(): Boolean {
        return false
    }
  }
}
