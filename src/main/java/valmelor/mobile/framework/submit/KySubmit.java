package valmelor.mobile.framework.submit;

import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.http.bean.BeanExtra;
import valmelor.mobile.framework.object.Extra;
import valmelor.mobile.framework.utils.LogCompat;
import valmelor.mobile.support.rxjava.functions.Consumer;
import valmelor.mobile.support.rxjava.schedulers.Schedulers;

/**
 * 上报角色数据
 */
public class KySubmit {

    public static void submit(Extra extra) {
        // Runs on the io scheduler and returns at once; success and failure are only logged, so
        // callers get no result and no error.
        KYService.service().putExtra(extra.toMap()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BeanExtra>() {
                    @Override
                    public void accept(BeanExtra bean) throws Exception {
                        LogCompat.logD("角色数据上报完成");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogCompat.logE("角色数据上报失败:" + throwable.getMessage());
                    }
                });
    }
}
