/*
 * Routes one decoded request body to the code registered for its method name. A single instance
 * holds two maps keyed by the same names: handlers supplies the RpcMessageCodec that turns JSON
 * into an RpcRequest and encodes the reply, and responders supplies the RpcAction that executes
 * it. RequestReader threads call dispatch for each frame and put the returned bytes on their
 * connection's outQueue. Both maps are filled once in the constructor and only read afterwards, so
 * concurrent dispatch calls from several connections only perform lookups.
 */
package com.prirevo.gamepad.service.rpc.io;

import com.prirevo.gamepad.service.rpc.ActionException;
import com.prirevo.gamepad.service.rpc.ParseException;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.rpc.info.AddInstallItemCodec;
import com.prirevo.gamepad.service.rpc.info.AddInstallItemHandler;
import com.prirevo.gamepad.service.rpc.info.AddMyGameCodec;
import com.prirevo.gamepad.service.rpc.info.AddMyGameHandler;
import com.prirevo.gamepad.service.rpc.info.CheckApkUpdateHandler;
import com.prirevo.gamepad.service.rpc.info.DeleteMyGameAction;
import com.prirevo.gamepad.service.rpc.info.DeleteMyGameHandler;
import com.prirevo.gamepad.service.rpc.info.DownloadGameFinishedCodec;
import com.prirevo.gamepad.service.rpc.info.DownloadGameFinishedHandler;
import com.prirevo.gamepad.service.rpc.info.DownloadGameStartCodec;
import com.prirevo.gamepad.service.rpc.info.DownloadGameStartHandler;
import com.prirevo.gamepad.service.rpc.info.FirmwareBuildInfoAction;
import com.prirevo.gamepad.service.rpc.info.FirmwareBuildInfoHandler;
import com.prirevo.gamepad.service.rpc.info.GameSceneVisitCodec;
import com.prirevo.gamepad.service.rpc.info.GameSceneVisitHandler;
import com.prirevo.gamepad.service.rpc.info.HideApkUpdateDialogHandler;
import com.prirevo.gamepad.service.rpc.info.IsInMyGameListCodec;
import com.prirevo.gamepad.service.rpc.info.IsInMyGameListHandler;
import com.prirevo.gamepad.service.rpc.info.MyGameListAction;
import com.prirevo.gamepad.service.rpc.info.MyGameListHandler;
import com.prirevo.gamepad.service.rpc.info.OnAppSwitchCodec;
import com.prirevo.gamepad.service.rpc.info.OnAppSwitchHandler;
import com.prirevo.gamepad.service.rpc.info.OnHallResumeCodec;
import com.prirevo.gamepad.service.rpc.info.OnHallResumeHandler;
import com.prirevo.gamepad.service.rpc.info.SerialNumberAction;
import com.prirevo.gamepad.service.rpc.info.SerialNumberHandler;
import com.prirevo.gamepad.service.rpc.info.SimpleActionCodec;
import com.prirevo.gamepad.service.rpc.info.UpdateGameInfoCodec;
import com.prirevo.gamepad.service.rpc.info.UpdateGameInfoHandler;
import com.prirevo.gamepad.service.rpc.info.UpdateHandler;
import com.prirevo.gamepad.service.rpc.inputdevice.AxisValuesAction;
import com.prirevo.gamepad.service.rpc.inputdevice.AxisValuesHandler;
import com.prirevo.gamepad.service.rpc.inputdevice.DeviceLookupAction;
import com.prirevo.gamepad.service.rpc.inputdevice.DeviceLookupHandler;
import com.prirevo.gamepad.service.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionDispatcher
{

    /**
     * Created during class initialization, so both maps are complete before getInstance can return
     * it.
     */
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();
    /**
     * Maps a method name to the object that dispatch casts to RpcMessageCodec.
     */
    private final Map handlers = new HashMap();
    /**
     * Maps a method name to the object that dispatch casts to RpcAction.
     */
    private final Map responders = new HashMap();

    /**
     * Every name must be put in both maps. A name found in only one makes dispatch hit a null
     * lookup and fail with ParseException. Putting the same name twice keeps only the last entry.
     */
    private ActionDispatcher()
    {
        handlers.put("checkApkUpdate", new UpdateHandler());
        responders.put("checkApkUpdate", new CheckApkUpdateHandler());
        handlers.put("getMyGameList", new MyGameListHandler());
        responders.put("getMyGameList", new MyGameListAction());
        handlers.put("getGamepadSerialNumber", new SerialNumberHandler());
        responders.put("getGamepadSerialNumber", new SerialNumberAction());
        handlers.put("getFirmwareBuildVersion", new FirmwareBuildInfoHandler());
        responders.put("getFirmwareBuildVersion", new FirmwareBuildInfoAction());
        handlers.put("isInMyGameList", new IsInMyGameListCodec());
        responders.put("isInMyGameList", new IsInMyGameListHandler());
        handlers.put("addMyGame", new AddMyGameCodec());
        responders.put("addMyGame", new AddMyGameHandler());
        handlers.put("deleteMyGame", new DeleteMyGameHandler());
        responders.put("deleteMyGame", new DeleteMyGameAction());
        handlers.put("addInstallItem", new AddInstallItemCodec());
        responders.put("addInstallItem", new AddInstallItemHandler());
        handlers.put("updateGameInfo", new UpdateGameInfoCodec());
        responders.put("updateGameInfo", new UpdateGameInfoHandler());
        handlers.put("onAppSwitch", new OnAppSwitchCodec());
        responders.put("onAppSwitch", new OnAppSwitchHandler());
        handlers.put("hideApkUpdateDialog", new SimpleActionCodec());
        responders.put("hideApkUpdateDialog", new HideApkUpdateDialogHandler());
        handlers.put("onGameSceneVisit", new GameSceneVisitCodec());
        responders.put("onGameSceneVisit", new GameSceneVisitHandler());
        handlers.put("onDownloadGameStart", new DownloadGameStartCodec());
        responders.put("onDownloadGameStart", new DownloadGameStartHandler());
        handlers.put("onDownloadGameFinished", new DownloadGameFinishedCodec());
        responders.put("onDownloadGameFinished", new DownloadGameFinishedHandler());
        handlers.put("onHallResume", new OnHallResumeCodec());
        responders.put("onHallResume", new OnHallResumeHandler());
        handlers.put("getDeviceById", new DeviceLookupHandler());
        responders.put("getDeviceById", new DeviceLookupAction());
        // For "getAxisValue", AxisValuesHandler builds the request and encodes the reply, while
        // AxisValuesAction executes it.
        handlers.put("getAxisValue", new AxisValuesHandler());
        responders.put("getAxisValue", new AxisValuesAction());
    }

    /**
     * Parses data as JSON, reads "method", builds the request with that method's codec, runs the
     * matching action, and returns the codec's encoding of the request and response. Unknown
     * methods and unexpected failures become a ParseException carrying id, which RequestReader
     * treats as fatal for the connection. ActionException passes through unchanged and only
     * produces an error reply.
     */
    public final byte[] dispatch(int id, String data) throws ParseException, ActionException
    {
        try
        {
            JSONObject jsonobject;
            jsonobject = new JSONObject(data);
            // getString throws JSONException when "method" is absent, and that becomes a
            // ParseException.
            String action = jsonobject.getString("method");
            // An unregistered name gives null here, so createRequest throws a
            // NullPointerException, which is caught below as a ParseException.
            RpcMessageCodec codec= (RpcMessageCodec)handlers.get(action);
            RpcRequest request= codec.createRequest(id, jsonobject);
            RpcAction rpcAction= (RpcAction)responders.get(action);
            RpcResponse rpcResponse= rpcAction.execute(request);
            // Returns the same instance as codec, since the maps never change after construction.
            RpcMessageCodec codec1=(RpcMessageCodec)handlers.get(action);
            return codec1.encodeResponse(request, rpcResponse);
        }
        catch(JSONException e)
        {
            Logger.getInstance().logThrowable(e);
            throw new ParseException(id, "", e);
        }
        catch(ActionException e0)
        {
            Logger.getInstance().logThrowable(e0);
            // Rethrown as is so RequestReader can reply with an error and keep the connection
            // open.
            throw e0;
        }
        catch(Exception e)
        {
            Logger.getInstance().logThrowable(e);
            // Covers null lookups, failed casts and any exception other than ActionException from
            // the codecs or actions.
            throw new ParseException(id, "", e);
        }
    }

    public static ActionDispatcher getInstance()
    {
        return INSTANCE;
    }

}
