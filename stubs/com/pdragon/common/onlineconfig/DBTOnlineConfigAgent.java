// Stand-in for the publisher's online-config agent: keeps the builder's settings and logs them and each update request.
package com.pdragon.common.onlineconfig;

import android.content.Context;
import android.util.Log;

public class DBTOnlineConfigAgent {
    private static DBTOnlineConfigAgent agent;
    private final Builder settings;

    public static class Builder {
        Context ctx;
        String dbtId;
        String hostUrl;

        public Builder setCtx(Context ctx) {
            this.ctx = ctx;
            return this;
        }

        public Builder setDbtId(String dbtId) {
            this.dbtId = dbtId;
            return this;
        }

        public Builder setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }
    }

    private DBTOnlineConfigAgent(Builder settings) {
        this.settings = settings;
    }

    public static void init(Context context, Builder builder) {
        agent = new DBTOnlineConfigAgent(builder);
        Log.i("DBTOnlineConfigAgent", "init host " + builder.hostUrl + " dbtId " + builder.dbtId);
    }

    public static DBTOnlineConfigAgent instance() {
        return agent;
    }

    public void updateOnlineConfig() {
        Log.i("DBTOnlineConfigAgent", "updateOnlineConfig " + settings.hostUrl + " dbtId " + settings.dbtId);
    }
}
