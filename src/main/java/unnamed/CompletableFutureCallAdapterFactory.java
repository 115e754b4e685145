/*
 * Adapts Retrofit-style calls into CompletableFuture results. get inspects the declared return
 * type: CompletableFuture<Foo> produces a BodyAdapter that completes with the body of a successful
 * response, while CompletableFuture<ApiResponse<Foo>> produces a ResponseAdapter that completes
 * with the whole response whatever its status. Each adapter enqueues the call at once and returns
 * a CompletableFutureCall, so the caller holds the future while the callback completes it later.
 * Cancelling that future with interruption allowed also cancels the underlying call.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

import retrofit2.HttpException;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * A {@linkplain CallAdapter.Factory call adapter} which uses {@link CompletableFuture}
 * for asynchronous execution.
 */
@IgnoreJRERequirement
public final class CompletableFutureCallAdapterFactory extends CallAdapter.Factory {

    static final CallAdapter.Factory INSTANCE = new CompletableFutureCallAdapterFactory();

    @Override
    public CallAdapter<?, ?> get(
            Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so the other
        // registered factories are asked instead.
        if (CallAdapter.Factory.getRawType(returnType) != CompletableFuture.class) {
            return null;
        }
        // A raw CompletableFuture carries no element type, so no response type could be derived
        // from it.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                    "CompletableFuture return type must be parameterized"
                            + " as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
        }
        // Takes the upper bound of the first type argument, so CompletableFuture<? extends User>
        // and CompletableFuture<User> both give User.
        Type innerType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType);

        // For example, CompletableFuture<User> ends here with User as the type the response body
        // is converted to.
        if (CallAdapter.Factory.getRawType(innerType) != ApiResponse.class) {
            // Generic type is not Response<T>. Use it for body-only adapter.
            return new BodyAdapter<>(innerType);
        }

        // Generic type is Response<T>. Extract T and create the Response version of the adapter.
        if (!(innerType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                    "Response must be parameterized" + " as Response<Foo> or Response<? extends Foo>");
        }
        // For example, CompletableFuture<ApiResponse<User>> yields User here: the body is still
        // converted to User, but the future carries the full ApiResponse.
        Type responseType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) innerType);
        return new ResponseAdapter<>(responseType);
    }

    @IgnoreJRERequirement
    public static final class BodyAdapter<R> implements CallAdapter<R, CompletableFuture<R>> {
        public final Type responseType;

        public BodyAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type getResponseType() {
            return responseType;
        }

        @Override
        public CompletableFuture<R> adapt(final Call<R> call) {
            // The future is created before enqueue so the callback already has a target, even if
            // the call finishes very quickly.
            CompletableFuture<R> future = new CompletableFutureCall<>(call);
            call.enqueue(new BodyCallback(future));
            return future;
        }

        @IgnoreJRERequirement
        public class BodyCallback implements Callback<R> {
            public final CompletableFuture<R> future;

            public BodyCallback(CompletableFuture<R> future) {
                this.future = future;
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // The throwable given to the failure callback reaches the future unchanged.
                future.completeExceptionally(t);
            }

            @Override
            public void onResponse(Call<R> call, ApiResponse<R> response) {
                // Statuses that are not successful fail the future with an HttpException built
                // from the response, so callers see error responses as exceptional completion
                // rather than as a body value.
                if (response.isSuccessful()) {
                    future.complete(response.body());
                } else {
                    future.completeExceptionally(new HttpException(response));
                }
            }
        }
    }

    @IgnoreJRERequirement
    public static final class ResponseAdapter<R>
            implements CallAdapter<R, CompletableFuture<ApiResponse<R>>> {
        public final Type responseType;

        public ResponseAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type getResponseType() {
            return responseType;
        }

        @Override
        public CompletableFuture<ApiResponse<R>> adapt(final Call<R> call) {
            CompletableFuture<ApiResponse<R>> future = new CompletableFutureCall<>(call);
            call.enqueue(new ResponseCallback(future));
            return future;
        }

        @IgnoreJRERequirement
        public class ResponseCallback implements Callback<R> {
            public final CompletableFuture<ApiResponse<R>> future;

            public ResponseCallback(CompletableFuture<ApiResponse<R>> future) {
                this.future = future;
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                future.completeExceptionally(t);
            }

            @Override
            public void onResponse(Call<R> call, ApiResponse<R> response) {
                // Every response, successful or not, completes the future normally; callers must
                // check the status themselves.
                future.complete(response);
            }
        }
    }

    @IgnoreJRERequirement
    public static final class CompletableFutureCall<T> extends CompletableFuture<T> {
        public final Call<?> call;

        public CompletableFutureCall(Call<?> call) {
            this.call = call;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Without interruption permission only the future is cancelled and the request keeps
            // running; its later result has no effect because a cancelled future is already
            // complete.
            if (mayInterruptIfRunning) {
                call.cancel();
            }
            // super.cancel marks the future cancelled, after which complete and
            // completeExceptionally from the callbacks change nothing.
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
