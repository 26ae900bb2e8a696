/*
 * Listens for connectivity changes and, once Wi-Fi is up, looks up active download tasks from the
 * database. For at most two tasks in status 3, it asks the data store for game info, passing
 * itself as the callback. When a result arrives in a(), it prunes undownloaded data packages from
 * XPK games, builds a download controller and starts it on a new thread. E() is the failure path
 * and only logs. a() uses the context saved by the last onReceive, so it depends on onReceive
 * having run first.
 */
package com.prirevo.gamepad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.model.DataPackageModel;
import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.download.DownloadControl;
import com.prirevo.gamepad.download.DownloadHelper;
import com.prirevo.gamepad.download.DownloadManagerProvider;
import com.prirevo.gamepad.service.fastdown.DownloadTask;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.LinkedList;
import java.util.List;

public class NetworkStateBroadcastReceiver extends BroadcastReceiver implements
    d
{
  /**
   * Counts per instance. For this sticky action, registerReceiver delivers the current state
   * immediately, and only that first delivery increments the count. Later broadcasts do the Wi-Fi
   * check. ReceiverManager.register creates a new instance, which resets the count each time.
   */
  private int                          initReceiveCount = 0;

  /**
   * Saved here so the asynchronous result in a() can build the download controller.
   */
  private Context                      context;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.context = context;
    String action = intent.getAction();

    Logger.getInstance().error("is first time " + initReceiveCount);

    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
    {

      if (initReceiveCount > 0)
      {
        if (NetworkStateDetector.detectNetworkState() == NetworkState.WIFI)
        {
          Logger.getInstance().error(" network wifi connected !");

          Logger.getInstance().error("wifi is connected !");

          List<DownloadTaskRecord> list = DatabaseManager.getInstance().getActiveDownloadTasks();

          if (list != null)
          {
            // request game info for at most two tasks in status 3
            int count = 0;
            for (DownloadTaskRecord downloadTaskRecord : list)
            {
              // The task is built only to ask the download manager for its status; the empty
              // string and null are not read by anything that happens afterwards.
              DownloadTask task = new DownloadTask(downloadTaskRecord.getGroupId(),
                  downloadTaskRecord.getPackageName(), "", downloadTaskRecord.isXpk(),
                  null, downloadTaskRecord.getDownloadPath());
              int taskStatus = DownloadManagerProvider.getInstance().getDownloadStatus(
                  task);

              if (taskStatus == 3)
              {
                Logger.getInstance().debug("try to get gamemodel info from network!");
                // Request type 2 carries the group id, the device uuid and an empty "padi".
                // Passing this as the callback routes the reply to a() on success or E() on
                // failure.
                Request request = RequestFactory.createRequest(2);
                request.a("gid", downloadTaskRecord.getGroupId());
                request.a("uuid", UuidStore.getUuid());
                request.a("padi", "");
                GamePadAppCore.getInstance().getDataStore().a(request,
                    this);
                count++;

              }

              // Checked after every record, so the loop stops as soon as the second request is
              // sent and later records are never examined.
              if (count >= 2)
              {
                break;
              }
            }
          }
          else
          {
            Logger.getInstance().error(" db has no gamedownloads !");
          }
        }
      }
      else
      {
        Logger.getInstance().error("mInitReceiveCount plus plus !");

        initReceiveCount++;
      }
    }

  }

  @Override
  public final void a(Bundle result)
  {
    GameInfoModel gameInfoModel;
    Logger.getInstance().error(" NetworkStateBroadcastReceiver recive data! ");

    // The game info comes from the "info" parcelable; if it is missing, nothing is resumed.
    gameInfoModel = (GameInfoModel) result.getParcelable("info");

    if (gameInfoModel != null)
    {

      Logger.getInstance().error(
          " NetworkStateBroadcastReceiver recive data,gameinfodata is not null ");

      // Only downloaded data packages are kept, and the total size becomes the sum of their sizes.
      // Example: sizes 100 (downloaded), 200 (not) and 50 (downloaded) give removeDataPackages =
      // [1], a list of [100, 50] and a total of 150.
      if (gameInfoModel.isXpkinstall())
      {
        // Xpk
        List<Integer> removeDataPackages = new LinkedList<Integer>();
        List<DataPackageModel> dataPackages = gameInfoModel.getDataPkgs();
        long totalDataSize = 0;

        for (int i = 0; i < gameInfoModel.getDataPkgs().size(); i++)
        {
          if (!dataPackages.get(i).isDownloaded())
          {
            removeDataPackages.add(i);
          }
          else
          {
            totalDataSize += dataPackages.get(i).getSize();
          }
        }

        // remove by index, from the end so the lower indices stay valid
        for (int k = removeDataPackages.size() - 1; k >= 0; k--)
        {
          // intValue() selects List.remove(int), which removes by index; passing the Integer would
          // call remove(Object) and look for an equal element instead.
          gameInfoModel.getDataPkgs().remove(removeDataPackages.get(k).intValue());
        }
        gameInfoModel.setDataTotalSize(totalDataSize);
      }
      DownloadControl adp = DownloadHelper.getDownloadController(gameInfoModel, this.context);
      // start runs on its own thread, not on the calling thread.
      new Thread(new ResumeDownloadTask(this, adp)).start();
    }
  }

  /**
   * The failure callback only logs, so the download for that game stays paused until a later Wi-Fi
   * broadcast retries it.
   */
  @Override
  public final void E()
  {
    Logger.getInstance().error(
        " network error on try to get gameInfo , could not resume the download task!");
  }
}
