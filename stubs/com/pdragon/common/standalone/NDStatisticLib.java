// Stand-in for the publisher's statistics library: its builder keeps the settings, which init logs.
package com.pdragon.common.standalone;

import android.content.Context;
import android.util.Log;

public class NDStatisticLib {
    public static class Builder {
        String hostUrl;
        String userHostUrl;
        String dbtId;
        String oriChannel;

        public Builder setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public Builder setUserHostUrl(String userHostUrl) {
            this.userHostUrl = userHostUrl;
            return this;
        }

        public Builder setDbtId(String dbtId) {
            this.dbtId = dbtId;
            return this;
        }

        public Builder setOriChannel(String oriChannel) {
            this.oriChannel = oriChannel;
            return this;
        }
    }

    public static void initSDK(Context context, Builder builder) {
        Log.i("NDStatisticLib", "initSDK host " + builder.hostUrl + " userHost " + builder.userHostUrl
                + " dbtId " + builder.dbtId + " channel " + builder.oriChannel);
    }
}
