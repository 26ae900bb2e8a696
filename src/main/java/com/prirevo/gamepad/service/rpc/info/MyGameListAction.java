/*
 * Fetches the game list from the event dispatcher with GET_MY_GAME_LIST. It hands the resulting
 * GameModel array to a GameModelsResponse, which MyGameListHandler then writes out.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.db.game.model.GameModel;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class MyGameListAction extends RpcAction
{
    public MyGameListAction()
    {
    }

    @Override
    public final RpcResponse execute(RpcRequest request)
    {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // The dispatcher result goes into the response unchecked, so a null array stays null, and
        // MyGameListHandler then writes an empty list; a result of any other type throws
        // ClassCastException.
        GameModel[] gameModels = (GameModel[])dispatcher.invokeAction(ActionType.GET_MY_GAME_LIST);
        GameModelsResponse response = new GameModelsResponse();
        response.setGames(gameModels);
        return response;
    }
}
