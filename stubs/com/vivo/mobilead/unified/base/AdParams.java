// Stand-in for vivo's ad SDK, which no registry serves: it shows no ad and reaches no ad server.
package com.vivo.mobilead.unified.base;

public class AdParams {
    final String positionId;

    AdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public AdParams build() {
            return new AdParams(positionId);
        }
    }
}
