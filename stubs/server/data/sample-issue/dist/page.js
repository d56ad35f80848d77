// Sample issue script for the server stand-in (stubs/server): packed into every book zip.
// Page helpers: every action goes through the reader's bridge, window.android.
function bridge() { return window.android || {}; }
function local(path) { if (bridge().jumpLocalUrl) bridge().jumpLocalUrl(path); return false; }
function out(url) { if (bridge().jumpOutUrl) bridge().jumpOutUrl(url); return false; }
function next() { if (bridge().goNextPage) bridge().goNextPage(''); return false; }
function showImage(img) {
  var v = document.getElementById('viewer');
  v.src = img.src; v.style.display = 'block';
  if (bridge().imageViewerShow) bridge().imageViewerShow(img.src);
}
function hideImage() {
  document.getElementById('viewer').style.display = 'none';
  if (bridge().imageViewerHide) bridge().imageViewerHide('');
}
// Called by the app (evaluateJavascript) when the reader changes the font size.
function modifyFontSize(size) { document.body.style.fontSize = (12 + 2 * Number(size)) + 'px'; }
window.addEventListener('load', function () {
  if (bridge().getFontSize) modifyFontSize(bridge().getFontSize());
});
