package messages

import com.app.util.TextResource
import com.stripe.cots.R

/** The QR code screen's request to scan the code. */
object ScanPrompt : TextResource(R.string.message_scan_qr_code)
