/*
 * Response holding an array of GameModel records. The setter stores the array reference as given,
 * and getGames returns null until setGames is called.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.db.game.model.GameModel;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class GameModelsResponse extends RpcResponse {

    private GameModel[] games;

    public final GameModel[] getGames() {
        return games;
    }

    public final void setGames(GameModel[] games) {
        this.games = games;
    }
}
