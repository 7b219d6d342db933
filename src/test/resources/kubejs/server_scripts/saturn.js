const mana = n => ({type: "saturn:resource", resource: "kjs:mana", amount: n});
SaturnCosts.register("mana_tax",
    (player, params, ctx) => SaturnCosts.check(player, mana(params.amount)),
    (player, params, ctx) => { SaturnResources.consume(player, [mana(params.amount)]); });
SaturnCosts.register("refuse", (player, params, ctx) => false, (player, params, ctx) => {});
SaturnActions.registerEntity("drain", (ctx, params) => { SaturnCosts.consume(ctx.entity(), mana(params.amount)); });
SaturnActions.registerEntity("boom", (ctx, params) => { throw new Error("boom"); });
SaturnActions.registerSelector("self_if", (actor, params) => params.pick ? [actor] : []);
SaturnConditions.registerEntity("mana_at_least", (ctx, params) => SaturnCosts.check(ctx.entity(), mana(params.min)));
SaturnConditions.registerTriggerMatcher("poke", (signal, params) => signal.context().actor() != null && params.want);
