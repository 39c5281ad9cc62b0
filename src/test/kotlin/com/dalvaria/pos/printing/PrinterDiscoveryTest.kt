package com.dalvaria.pos.printing

import android.app.Application
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.domain.PrinterRoutingManager
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.NetworkPrinterStandIn
import java.net.NetworkInterface
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * LAN discovery probes every host of the machine's private /24 networks. It runs only where the
 * test JVM sits in its own network namespace with nothing but loopback (build/nonet); there the test
 * makes its own private /24 from a veth pair, puts the printer stand-in on one host of it, and
 * removes the pair afterwards. No probe reaches a real network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrinterDiscoveryTest {
    private fun sh(cmd: String): Int = ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start()
        .let { it.inputStream.readBytes(); it.waitFor() }

    @Test
    fun findsTheOnlyPrinterOnAPrivateNetworkAndMakesItTheReceiptPrinter() {
        val others = NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp && !it.isLoopback }
        assumeTrue("needs a network namespace with only loopback", others.isEmpty())
        assumeTrue("needs ip(8) with CAP_NET_ADMIN", sh("ip link add dvr0 type veth peer name dvr1") == 0)
        try {
            assertEquals(0, sh("ip addr add 10.213.7.1/24 dev dvr0 && ip addr add 10.213.7.50/24 dev dvr1 && ip link set dvr0 up && ip link set dvr1 up"))
            NetworkPrinterStandIn(9100, "10.213.7.50").use { printer ->
                val router = PrinterRoutingManager(InMemorySecretStore())
                assertEquals(listOf("10.213.7.50:9100"), runBlocking { router.discoverNetworkPrinters() })
                assertEquals(listOf("10.213.7.50:9100"), router.networkPrinters.value)
                val added = router.printers.value.single()
                assertEquals(Triple("10.213.7.50:9100", Station.RECEIPT, true), Triple(added.targetAddress, added.station, added.isFallbackPrinter))
                router.printReceipt("Hallo Netz", null, "R-1")
                assertEquals(listOf("Hallo Netz\n[CUT]"), printer.awaitPrinted(1))
            }
        } finally {
            sh("ip link del dvr0")
        }
    }
}
