/*
 * Asynchronously answers a player view request with a completion stage of the result.
 */
package com.fenvonex.saturn.api.playerview;

import com.fenvonex.saturn.data.information.model.PlayerViewRequest;
import com.fenvonex.saturn.data.information.model.PlayerViewResult;

import java.util.concurrent.CompletionStage;

@FunctionalInterface
public interface PlayerViewAccess {
    CompletionStage<PlayerViewResult> query(PlayerViewRequest request);
}
