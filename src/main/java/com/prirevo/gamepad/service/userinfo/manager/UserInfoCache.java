/*
 * Keeps one process-wide cached UserInfoModel, mirrored as the same text file, named "info", in a
 * primary and a secondary directory. init must run first, because it supplies the Context and both
 * directories used by every path. Reads go secondary first, then primary, then a default model,
 * and the result is cached. Nickname and avatar changes are not saved locally. They are handed to
 * UserInfoUpdateTask on TaskExecutor, and its success path calls saveUserInfoForced to update the
 * cache and rewrite both files. Both save methods hold the same lock.
 */
package com.prirevo.gamepad.service.userinfo.manager;

import android.content.Context;

import com.prirevo.gamepad.service.download.TaskExecutor;
import com.prirevo.gamepad.service.userinfo.model.UserInfoModel;
import com.prirevo.gamepad.service.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class UserInfoCache
{
    private UserInfoModel userInfo;
    /**
     * Serializes the two save methods. getUserInfo and the update methods do not take it.
     */
    private Object lock;
    private Context context;
    private String primaryDir;
    private String secondaryDir;
    private String fileName;
    private static UserInfoCache instance = null;
    /**
     * Handed to every UserInfoUpdateTask when it is created, so it must be set before
     * updateNickname or updateAvatar to receive that call's result.
     */
    private ResultCallback listener;

    private UserInfoCache()
    {
        this.primaryDir = "";
        this.secondaryDir = "";
        this.fileName = "info";
        this.userInfo = null;
        this.lock = new Object();
    }

    /**
     * The directory strings are joined directly to "info", so they need a trailing separator:
     * "/data/x/" gives "/data/x/info", while "/data/x" would give "/data/xinfo".
     */
    public final void init(Context paramContext, String paramString1, String paramString2)
    {
        this.context = paramContext;
        this.primaryDir = paramString1;
        this.secondaryDir = paramString2;
        ensureFileExists(primaryFilePath());
        ensureFileExists(secondaryFilePath());
    }

    private String primaryFilePath()
    {
        return String.format("%s%s", primaryDir, fileName);
    }

    private String secondaryFilePath()
    {
        return String.format("%s%s", secondaryDir, fileName);
    }

    private static void ensureFileExists(String path)
    {
        File localFile = new File(path);
        // The empty file is created only when mkdirs returns true, that is, only when it had to
        // create the parent directory.
        if (!localFile.exists() && localFile.getParentFile().mkdirs())
        {
            try
            {
                localFile.createNewFile();
            }
            catch (IOException localIOException)
            {
                localIOException.printStackTrace();
            }
        }
    }

    /**
     * Creates the instance lazily, and the class-level lock prevents two callers from each
     * creating one.
     */
    public final static synchronized UserInfoCache getInstance()
    {
        if (instance == null)
            instance = new UserInfoCache();
        return instance;
    }

    /**
     * Loads lazily and never returns null, falling back to a default model. An empty secondary
     * file yields null, so primary is then read.
     */
    public final UserInfoModel getUserInfo()
    {
        // After the first successful load, the files are not read again; later saves keep the
        // cached model current through setUserInfo.
        if (userInfo == null){
            userInfo = readUserInfoFile(secondaryFilePath());
            if ((userInfo == null))
            {
                userInfo = readUserInfoFile(primaryFilePath());
            }
        }

        if (userInfo == null){
            userInfo = new UserInfoModel();
        }

        return userInfo;
    }

    /**
     * File format is up to four lines: uid, nickname, avatar id, state. Extra lines are ignored. A
     * parse error stops reading and keeps the fields read so far. Returns null only when the file
     * is absent, empty or cannot be opened.
     */
    private static UserInfoModel readUserInfoFile(String filePath)
    {
        try
        {
            File localFile = new File(filePath);
            if (!localFile.exists() || localFile.length() == 0) return null;
            int i = 0;

            UserInfoModel userInfoModel = new UserInfoModel();

            FileInputStream fileInputStream = new FileInputStream(localFile);
            BufferedReader sBufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String sLine;
            try {
                // Lines are read in order and trimmed. A file holding "12\r\nBob\r\n3\r\n0" yields
                // uid 12, nickname Bob, avatar 3 and state 0.
                while ((sLine = sBufferedReader.readLine()) != null) {
                    sLine = sLine.trim();
                    if(i == 0){
                        userInfoModel.setUid(Integer.parseInt(sLine));
                    }else if(i == 1){
                        userInfoModel.setNickname(sLine);
                    }else if(i == 2){
                        userInfoModel.setAvatarId(Integer.parseInt(sLine));
                    }else if(i == 3){
                        userInfoModel.setState(Integer.parseInt(sLine));
                    }
                    i++;
                }
                sBufferedReader.close();
            } catch(Exception ex) {
                Logger.getInstance().error(ex.getMessage());
            }

            return userInfoModel;
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            localFileNotFoundException.printStackTrace();
        }

        return null;
    }

    public final void updateNickname(String targetNickname)
    {
        UserInfoModel userInfo1 = getUserInfo();
        // An update is sent when the nickname differs or the cached state is nonzero. A matching
        // nickname with state 0 sends nothing, and the local copy changes only after the server
        // accepts.
        if ((!userInfo1.getNickname().equals(targetNickname)) || (userInfo1.getState() != 0) )
        {
            TaskExecutor.execute(new UserInfoUpdateTask(this.context, listener,userInfo1.getUid(),targetNickname,userInfo1.getAvatarId()));
        }
    }

    /**
     * Does nothing when the cached state is nonzero. An avatar of 0 is stored as 5, the model's
     * default, and the secondary file is written before the primary.
     */
    public final void saveUserInfo(int uid,String nickName,int avatarNum)
    {
        synchronized(lock) {
            UserInfoModel localUserInfoModel = getUserInfo();
            if (localUserInfoModel.getState() == 0){
                if (avatarNum == 0){
                    avatarNum = 5;
                }
                setUserInfo(uid, nickName, avatarNum);
                writeSecondary(uid, nickName, avatarNum);
                writePrimary(uid, nickName,avatarNum);
            }
        }
    }
    /**
     * Same as saveUserInfo but without the state check. UserInfoUpdateTask uses it to store the
     * values the server returned.
     */
    public final void saveUserInfoForced(int uid,String nickName,int avatarNum)
    {
        synchronized(lock) {
            if (avatarNum == 0){
                avatarNum = 5;
            }
            setUserInfo(uid, nickName, avatarNum);
            writeSecondary(uid, nickName,avatarNum);
            writePrimary(uid, nickName,avatarNum);
        }
    }

    public final void setListener(ResultCallback listener)
    {
        this.listener = listener;
    }

    public final void updateAvatar(int avatarID)
    {
        UserInfoModel localUserInfoModel = getUserInfo();
        // Uses the same rule as updateNickname: a differing avatar or a nonzero state triggers a
        // server update with the cached uid and nickname.
        if ((localUserInfoModel.getAvatarId() != avatarID) || (localUserInfoModel.getState() != 0))
        {
            TaskExecutor.execute(new UserInfoUpdateTask(this.context,listener,localUserInfoModel.getUid(),localUserInfoModel.getNickname(), avatarID));
        }
    }

    private void writeSecondary(int uid, String nickName,int avatarNum)
    {
        byte[] userInfo = encodeUserInfo(uid, nickName,avatarNum);
        try
        {
            writeBytes(secondaryFilePath(), userInfo);
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
        }
    }

    private void setUserInfo(int uid,String nickName,int avatarNum)
    {

        if (userInfo == null)
        {
            userInfo = new UserInfoModel();
        }

        userInfo.setUid(uid);
        userInfo.setNickname(nickName);
        userInfo.setAvatarId(avatarNum);
        // Resetting state to 0 keeps the cache in step with the trailing "0" line that
        // encodeUserInfo writes to both files.
        userInfo.setState(0);
    }

    private static byte[] encodeUserInfo(int uid,String nickName,int avatarNum)
    {
        // For uid 12, nickname "Bob" and avatar 3 this gives "12\r\nBob\r\n3\r\n0". getBytes uses
        // the platform default charset, the same one InputStreamReader uses when reading the file
        // back.
        String str = uid + "\r\n" + nickName + "\r\n" + avatarNum + "\r\n0";

        return str.getBytes();
    }

    private void writePrimary(int uid,String nickName,int avatarNum)
    {
        byte[] userInfo = encodeUserInfo(uid, nickName,avatarNum);
        try
        {
            writeBytes(primaryFilePath(), userInfo);
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
        }
    }

    /**
     * Replaces the whole file, because FileOutputStream opened without append truncates it. If
     * createNewFile returns false, nothing is written and no exception is raised.
     */
    private static void writeBytes(String filepath, byte[] userInfo)
            throws IOException
    {
        File localFile = new File(filepath);
        boolean ok = false;
        if(!localFile.getParentFile().exists())
        {
            localFile.getParentFile().mkdirs();
        }
        if (localFile.exists())
            ok = true;
        else
            ok = localFile.createNewFile();
        if (ok)
        {
            FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
            localFileOutputStream.write(userInfo);
            localFileOutputStream.close();
        }
    }
}
