package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClient;

public final class ClientUrlCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public int label;
   public final VpnPrefs prefs;
   public final Context context;

   public ClientUrlCoroutine(VpnPrefs prefs, Context context, Continuation completion) {
      super(2, completion);
      this.prefs = prefs;
      this.context = context;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ClientUrlCoroutine(this.prefs, this.context, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      switch(this.label) {
      case 0:
         ResultKt.throwOnFailure(result);
         this.prefs.setPingHost(OpenVPNClient.aUrl(this.context));
         return Unit.INSTANCE;
      default:
         throw new IllegalStateException(StringDecoder.decode("", ""));
      }
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      return invoke((CoroutineScope)scope, (Continuation)completion);
   }

   public final Object invoke(CoroutineScope scope, Continuation completion) {
      return ((ClientUrlCoroutine)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

}
