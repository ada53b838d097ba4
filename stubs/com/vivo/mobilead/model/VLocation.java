// Stand-in for vivo's ad SDK, which no registry serves: it shows no ad and reaches no ad server.
package com.vivo.mobilead.model;

public class VLocation {
}
