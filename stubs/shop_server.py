#!/usr/bin/env python3
"""Stand-in for the app's shop server (host www.shop-app.example), which can't be had here.

The app reaches it through the JVM's HTTP proxy setting, so every request arrives as a proxy
request with the full URL. It answers the two POSTs of mod=appapi&act=rebate_store:
  ctrl=index       the header data of shop_data.json (banner, cate, str, str2)
  ctrl=store_list  page p of the shops, PAGE_SIZE a page; city_id keeps that city's shops;
                   lat/lng gives each shop its distance, nearest first
in the shape NetResult reads: {"success": "1", "msg": "", "data": ...}; anything else is an
error answer. GET of an image URL that the data names returns a small solid-colour PNG.
Usage: shop_server.py PORT
"""
import json
import math
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "shop_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
PAGE_SIZE = 10


def distance_m(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def store_list(params):
    shops = [s for s in DATA["shops"] if params.get("city_id") in (None, s["city_id"])]
    rows = []
    for shop in shops:
        row = {k: shop[k] for k in ("id", "img", "name", "address", "commission", "str", "label")}
        row["distance"] = ""
        if params.get("lat") and params.get("lng"):
            metres = distance_m(float(params["lat"]), float(params["lng"]), shop["lat"], shop["lng"])
            row["metres"] = metres
            row["distance"] = "%dm" % metres if metres < 1000 else "%.1fkm" % (metres / 1000)
        rows.append(row)
    rows.sort(key=lambda r: r.pop("metres", 0))
    page = int(params.get("p", "1"))
    return rows[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]


def png(name):
    r, g, b = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    raw = (b"\0" + bytes((r, g, b)) * 32) * 32
    chunk = lambda kind, body: struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 32, 32, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)
        params = dict(parse_qsl(url.query))
        length = int(self.headers.get("Content-Length") or 0)
        params.update(parse_qsl(self.rfile.read(length).decode("utf-8")))
        api = (params.get("mod"), params.get("act"), params.get("ctrl"))
        if api == ("appapi", "rebate_store", "index"):
            answer = {"success": "1", "msg": "", "data": DATA["index"]}
        elif api == ("appapi", "rebate_store", "store_list"):
            answer = {"success": "1", "msg": "", "data": store_list(params)}
        else:
            answer = {"success": "0", "msg": "未知接口", "data": None}
        self.send(200, "application/json; charset=utf-8", json.dumps(answer, ensure_ascii=False).encode("utf-8"))

    def do_GET(self):
        path = urlsplit(self.path).path
        if path.startswith("/img/") and path.endswith(".png"):
            self.send(200, "image/png", png(path))
        else:
            self.send(404, "text/plain", b"not found")

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
